/*
 * Backs a list of games where each row is a GameHeaderView showing price, title, category, size,
 * an icon and an action button whose label follows the app's state. Icons come from cache files
 * through BitmapCache and are downloaded at most once per position when missing. Download tasks
 * held by DownloadManager are matched by productId, both when a row is bound and when its button
 * is clicked. Download listeners post to the adapter's handler, which redraws the whole list.
 */
package com.zenravex.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.zenravex.sdk.charge.GameHeaderView;
import com.zenravex.sdk.download.DownloadListener;
import com.zenravex.sdk.download.DownloadManager;
import com.zenravex.sdk.download.DownloadTask;
import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.BitmapCache;
import com.zenravex.sdk.net.LocalFiles;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.net.ShapeUtil;
import com.zenravex.sdk.task.TaskExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GameListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;
	private AppInfo[] items;
	/**
	 * Shared icon cache keyed by the icon file's path; decodeBitmap fills it.
	 */
	private BitmapCache iconCache;
	/**
	 * List positions whose icon download has started; entries are never removed, so each position
	 * is requested at most once for the adapter's lifetime.
	 */
	private Set requestedIds = new HashSet();
	private Map iconFiles = new HashMap();
	private int densityDpi = 0;
	/**
	 * Created with the adapter, so it uses the constructing thread's Looper; download listeners
	 * post to it so notifyDataSetChanged runs there and not on download callbacks.
	 */
	Handler handler = new GameListHandler(this);
	private DownloadManager downloadManager;
	/**
	 * One shared listener, added to each APK download task the adapter looks up or starts; every
	 * progress callback redraws the list.
	 */
	private DownloadListener downloadListener = new RefreshListener(this);
	private boolean offline;
	protected Drawable defaultIcon;

	public GameListAdapter(Context context, AppInfo[] items) {
		this.context = context;
		this.items = items;
		this.iconCache = BitmapCache.getInstance(context);

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		defaultIcon = ResourceLoader.getInstance().getDrawable(context, "default_item_icon.png");

		downloadManager = DownloadManager.getInstance(context);
	}

	private Drawable decodeIcon(File file) {
		Drawable icon = null;
		if (file != null) {
			Bitmap bitmap = iconCache.get(file.getPath());
			// A cached bitmap is used even when offline; with no cached bitmap, offline gives the
			// default icon, otherwise the file is decoded from disk if it exists.
			if (bitmap != null || !offline) {
				if (bitmap == null && file.exists() && file.isFile()) {
					bitmap = decodeBitmap(file);
				}

				if (bitmap != null) {
					// The target density is densityDpi squared over 240: at 320 dpi it becomes 426
					// (320*320/240 = 426.67, cut to int), at 240 it stays 240.
					icon = new BitmapDrawable(bitmap);
					((BitmapDrawable) icon).setTargetDensity((int) (1.0f * densityDpi * ((float) densityDpi / 240)));
				}
			} else {
				icon = defaultIcon;
			}
		}
		return icon;
	}

	public Drawable getDefaultIcon() {
		return defaultIcon;
	}

	/**
	 * Starts a DownloadTask that saves the icon into its cache file; RefreshOnDoneListener redraws
	 * the list when the download reports result 4, so the next bind can find the file.
	 */
	public void loadIcon(int id, int position, String url) {
		if (url != null && !offline && !requestedIds.contains(position)) {
			requestedIds.add(position);
			File file = LocalFiles.getCacheFile(id, url);
			if (file != null) {
				DownloadTask task = new DownloadTask(context, url, file, 0);
				task.addListener(new RefreshOnDoneListener(this));
				task.start();
			}
		}
	}

	protected void bindView(int position, View view) {
		AppInfo item = items[position];
		if (item != null) {
			GameHeaderView header = (GameHeaderView) view;
			// 设置数据
			header.setPrice((int) item.price);
			header.setTitle(item.productName);
			header.setSubtitle(item.category, item.size + "");

			// item.md5 is passed as the icon URL; with no icon yet the default is shown and
			// loadIcon is asked for it, limited to one attempt per position.
			Drawable icon = getIcon(item.productId, position, item.md5);
			if (icon == null) {
				icon = getDefaultIcon();
				loadIcon(item.productId, position, item.md5);
			}
			header.setIcon(icon);

			// The tag carries the item to onClick; the free-download look set next is the default
			// that later branches override.
			header.actionButton.setTag(item);
			header.actionButton.setBackgroundDrawable(ResourceLoader.getInstance().createGradientBackground(context, 0xffff7e00, 0xffe27000, 7));
			header.actionButton.setText("免费下载");

			if (SdkUtil.isInstalled(context, item.packageName)) {
				header.actionButton.setBackgroundDrawable(SdkUtil.createColorSelector(context, 0xff7da600, 0xff94c500));
				header.actionButton.setText("开始游戏");
			}
			else {
				// With the app not installed and no ready APK file, the button follows the
				// matching download task, found by a linear scan on productId; with no task the
				// default stays.
				if (!LocalFiles.isFileReady(LocalFiles.getApkFile(item, item.apkUrl))) {
					DownloadTask task = null;
					Iterator tasks = downloadManager.getTasks().iterator();
					while (tasks.hasNext()) {
						DownloadTask t = (DownloadTask) tasks.next();
						if (t.getProductId() == item.productId) {
							task = t;
							break;
						}
					}

					if (task != null) {
						task.addListener(downloadListener);

						// 按下载状态显示按钮
						switch (task.getState()) {
						// States 0 to 2 show "正在下载" (downloading); onClick does nothing for these
						// states.
						case 0:
						case 1:
						case 2:
							header.actionButton.setBackgroundDrawable(ShapeUtil
									.createShapeDrawable(0xffadadad, 7, 0));
							header.actionButton.setText("正在下载");
							break;
						case 3:
						case 5:
							header.actionButton.setBackgroundDrawable(ResourceLoader.getInstance()
									.createGradientBackground(
											context, 0xffff7e00, 0xffe27000, 7));
							header.actionButton.setText("免费下载");
							break;
						// State 4 shows "点击安装" (tap to install) only when the APK file is really
						// ready, otherwise free download, matching onClick, which then downloads
						// again.
						case 4:
							if (LocalFiles.isFileReady(LocalFiles.getApkFile(item, item.apkUrl))) {
								header.actionButton.setBackgroundDrawable(SdkUtil.createColorSelector(context, 0xffe04e3e, 0xffe75b4c));
								header.actionButton.setText("点击安装");
							} else {
								header.actionButton.setBackgroundDrawable(ResourceLoader.getInstance()
										.createGradientBackground(context, 0xffff7e00, 0xffe27000, 7));
								header.actionButton.setText("免费下载");
							}
							break;
						case 6:
							header.actionButton.setBackgroundDrawable(ResourceLoader.getInstance()
									.createGradientBackground(
											context, 0xffff7e00, 0xffe27000, 7));
							header.actionButton.setText("免费下载");
							break;
						default:
							break;
						}
					}
				} else {
					header.actionButton.setBackgroundDrawable(SdkUtil.createColorSelector(context, 0xff0b9ee0, 0xff4ebdef));
					header.actionButton.setText("点击安装");
				}
			}
		}
	}

	/**
	 * Records the position's cache file in iconFiles and decodes it; a null cache file gives a
	 * null icon, so bindView falls back to the default.
	 */
	public Drawable getIcon(int id, int position, String url) {
		File file = LocalFiles.getCacheFile(id, url);
		Drawable icon = null;
		if (file == null) {
			icon = null;
		} else {
			iconFiles.put(position, file);
			icon = decodeIcon(file);
		}
		return icon;
	}

	private Bitmap decodeBitmap(File file) {
		Bitmap bitmap = null;
		if (file != null && file.exists() && !file.isDirectory()) {
			bitmap = BitmapFactory.decodeFile(file.getPath());
			iconCache.put(file.getPath(), bitmap);
		}
		return bitmap;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int index) {
		return items[index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameHeaderView view = (GameHeaderView) convertView;
		if (view == null) {
			view = new GameHeaderView(context);
		}

		view.actionButton.setOnClickListener(this);
		bindView(position, view);
		return view;
	}

	@Override
	public void onClick(View v) {
		AppInfo item = (AppInfo) v.getTag();
		if (item == null) {
			return;
		}
		Logger.log("info url--->", item.apkUrl);
		// Same order as bindView: launch if installed, install a ready APK, otherwise act on an
		// existing task or start a new download.
		if (!SdkUtil.isInstalled(context, item.packageName)) {
			if (!LocalFiles.isFileReady(LocalFiles.getApkFile(item, item.apkUrl))) {
				DownloadTask task = null;
				Iterator tasks = downloadManager.getTasks().iterator();
				while (tasks.hasNext()) {
					DownloadTask t = (DownloadTask) tasks.next();
					if (t.getProductId() == item.productId) {
						task = t;
						break;
					}
				}

				if (task != null) {
					task.addListener(downloadListener);
					// States 3 and 5 resume, 4 installs or downloads again, 6 downloads again;
					// taps during states 0 to 2 do not start a second task.
					switch (task.getState()) {
					case 3:
					case 5:
						task.resume();
						break;
					case 4:
						if (LocalFiles.isFileReady(LocalFiles.getApkFile(item, item.apkUrl))) {
							SdkUtil.installApk(context, LocalFiles.getApkFile(item, item.apkUrl));
						} else {
							startDownload(item);
						}
						break;
					case 6:
						startDownload(item);
						break;
					default:
						break;
					}
				} else {
					startDownload(item);
				}
			} else {
				SdkUtil.installApk(context, LocalFiles.getApkFile(item, item.apkUrl));
			}
		} else {
			SdkUtil.launchApp(context, item.packageName);
		}
	}

	private void startDownload(AppInfo appInfo) {
		File file = LocalFiles.getApkFile(appInfo, appInfo.apkUrl);
		if (file == null) {
			SdkUtil.showToast(
					context,
					"您手机没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！");
		} else {
			// The task carries product id, name, icon URL and package name, so later binds and
			// clicks can find it in DownloadManager by productId.
			DownloadTask task = new DownloadTask(context, appInfo.apkUrl, file, 1);
			task.addListener(downloadListener);

			task.setProductId(appInfo.productId);
			task.setType(1);
			task.setProductName(appInfo.productName);
			task.setIconUrl(appInfo.md5);
			task.setPackageName(appInfo.packageName);
			task.start();
			// The click report is sent only when a new download starts, not on install, resume or
			// launch.
			TaskExecutor.getInstance().execute(new ReportClickRunnable(this));
		}
	}
}
