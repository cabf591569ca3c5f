/*
 * Builds a game detail screen in code and drives its download-and-install button. The constructor
 * stacks a title bar at the top (id 100) and an action bar at the bottom (id 101) inside a
 * RelativeLayout, and fits a scrolling detail page between them. The action bar holds two rows, a
 * button row and a progress row. refreshActionState and onClick choose which row shows from
 * whether the package is installed, whether the APK file is ready, and the state of the matching
 * DownloadTask. Download callbacks are passed on through handler as messages, and the buttons and
 * description send their clicks to onClick, which dispatches on view id.
 */
package com.zenravex.sdk.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravex.sdk.adapter.AdGalleryAdapter;
import com.zenravex.sdk.download.DownloadListener;
import com.zenravex.sdk.download.DownloadManager;
import com.zenravex.sdk.download.DownloadTask;
import com.zenravex.sdk.task.TaskExecutor;
import com.zenravex.sdk.model.AppInfo;
import com.zenravex.sdk.model.ProductInfo;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.BitmapCache;
import com.zenravex.sdk.net.LocalFiles;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.Logger;
import com.zenravex.sdk.net.ResourceLoader;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as the click listener on its own buttons and as the listener on the download tasks it
 * starts or finds, so both clicks and download events come back to this instance.
 */
public class GameDetailView extends LinearLayout implements OnClickListener, DownloadListener {

	/**
	 * Shown in the header when the icon file is not cached yet; createDetailPage then starts a
	 * download of the icon.
	 */
	private Drawable defaultIcon;
	private ImageButton expandButton;
	private Gallery screenshotGallery;
	private TextView descriptionView;
	ImageView statusIcon;
	AppInfo gameInfo;
	TextView actionText;
	Context context;
	private OnClickListener clickListener;
	/**
	 * The download task for this game that the main button acts on; set by startDownload, or by
	 * refreshActionState when the task list already holds a task with the same productId.
	 */
	DownloadTask currentTask;
	/**
	 * Receives what=1 for progress and what=2 for state changes from the download callbacks below,
	 * with the task as obj.
	 */
	Handler handler = new MainHandler(this);
	LinearLayout progressLayout;
	private ProgressBar downloadProgressBar;
	private ProgressBar installProgressBar;
	static String TAG = GameDetailView.class.getSimpleName();
	/**
	 * Taken from DownloadManager.getTasks() in the constructor; refreshActionState scans it to
	 * reattach to a download started earlier for this product.
	 */
	private List downloadTasks;
	private DownloadManager downloadManager;
	LinearLayout actionLayout;
	private LinearLayout.LayoutParams iconLayoutParams;
	/**
	 * Reused for each child added in createActionBar; every assignment makes a new object, so
	 * views already added keep their own margins.
	 */
	LinearLayout.LayoutParams buttonLayoutParams;
	private ActionButton actionButton;
	/**
	 * Supplies channelType for the gallery start position, and channelIcon and channelDesc for the
	 * introduction texts.
	 */
	private ProductInfo gameDetail;
	GameHeaderView headerView;

	/**
	 * The order of steps matters: gameInfo and downloadTasks must be set before createActionBar,
	 * because it calls refreshActionState; createDetailPage must run before setScreenshotAdapter
	 * or refreshScreenshots can reach the gallery.
	 */
	public GameDetailView(Context context, AppInfo appinfo,ProductInfo gameDetail) {
		super(context);
		this.context = context;
		this.gameInfo = appinfo;

		this.gameDetail = gameDetail;

		defaultIcon = ResourceLoader.getInstance().getDrawable(context,
				"default_item_icon.png");

		setOrientation(LinearLayout.VERTICAL);

		downloadManager = DownloadManager.getInstance(context);

		downloadTasks = downloadManager.getTasks();

		RelativeLayout containerLayout = new RelativeLayout(context);
		containerLayout.setBackgroundColor(Color.WHITE);

		addView(containerLayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		View titleBar = createTitleBar();
		// Ids 100 and 101 tie the content's BELOW and ABOVE rules to the two bars; changing one
		// here means changing the rules further down.
		titleBar.setId(100);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		containerLayout.addView(titleBar, params);

		View actionBar = createActionBar();
		actionBar.setId(101);
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		containerLayout.addView(actionBar, params);

		// Added last but placed between the bars by its rules, so it fills whatever height the
		// bars leave.
		View content = createDetailPage();
		params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, 100);
		params.addRule(RelativeLayout.ABOVE, 101);
		params.topMargin = 0;
		containerLayout.addView(content, params);
	}

	/**
	 * Checks the bitmap cache by file path first and decodes only on a miss with an existing
	 * regular file. Returns null for a null or missing file or when no bitmap is obtained, so that
	 * the caller shows the default icon and downloads the file.
	 */
	private Drawable loadIconFromFile(File file) {
		if (file == null) {
			return null;
		}
		Drawable icon = null;
		Bitmap bitmap = BitmapCache.getInstance(context).get(file.getPath());

		if (bitmap == null && file.exists() && file.isFile()) {
			bitmap = decodeAndCache(file);
		}
		if (bitmap != null) {

			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			// Worked numbers: at 320 dpi the target density is (int)(320 × 320/240) = 426; at 240
			// dpi it stays 240; at 160 dpi it is (int)106.67 = 106.
			int density = dm.densityDpi;

			icon = new BitmapDrawable(bitmap);
			// target density is scaled by the ratio of the screen density to 240 dpi
			((BitmapDrawable) icon).setTargetDensity((int) (density
					* (density * 1.0F / 240)));
		}
		return icon;
	}

	/**
	 * Creates a type-1 task for the APK that reports back to this view, makes it currentTask, and
	 * queues a click report on TaskExecutor.
	 */
	private void startDownload(AppInfo appinfo) {

		File saveFile = LocalFiles.getApkFile(appinfo, appinfo.apkUrl);
		// No save location: puts the button row back, undoing the switch to the progress row made
		// in onClick, and tells the user the SD card is not mounted and to try unplugging USB and
		// downloading again.
		if (saveFile == null) {
			actionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			SdkUtil
					.showToast(
							getContext(),
							"您手机没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！");

		} else {
			Logger.log(TAG, "APKFile path" + saveFile.getAbsolutePath());
			DownloadTask task = new DownloadTask(context, appinfo.apkUrl,
					saveFile, 1);
			task.addListener(this);
			task.setProductId(appinfo.productId);
			task.setType(1);
			task.setProductName(appinfo.productName);
			// The md5 field is passed as the icon URL here, as in createDetailPage, so the task
			// refers to the same icon key.
			task.setIconUrl(appinfo.md5);
			task.setPackageName(appinfo.packageName);
			task.start();
			currentTask = task;

			ReportClickTask reportTask = new ReportClickTask(this);
			// The report runs on TaskExecutor, not on the calling thread, and is given this view.
			TaskExecutor.getInstance().execute(reportTask);
		}
	}

	/**
	 * Only one bar is visible at a time: true shows the download bar, false shows the install bar.
	 * Both bars have a max of 100, so a progress of 45 fills 45 percent of the shown bar.
	 */
	private void updateProgress(boolean downloading, int progress) {
		if (downloading) {
			downloadProgressBar.setVisibility(View.VISIBLE);
			downloadProgressBar.setProgress(progress);
			installProgressBar.setVisibility(View.GONE);
		} else {
			downloadProgressBar.setVisibility(View.GONE);
			installProgressBar.setProgress(progress);
			installProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the result under the file's path, the same key loadIconFromFile looks up first, so
	 * later loads skip decoding.
	 */
	private Bitmap decodeAndCache(File file) {
		if (file != null && file.exists() && !file.isDirectory()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			BitmapCache.getInstance(context).put(file.getPath(), bitmap);
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * Returns null when LocalFiles gives no cache file for this product and URL; createDetailPage
	 * then falls back to defaultIcon and calls downloadIcon.
	 */
	public Drawable loadIcon(int productId, String iconUrl) {
		File iconFile = LocalFiles.getCacheFile(productId, iconUrl);

		if (iconFile == null) {
			return null;
		}

		return loadIconFromFile(iconFile);
	}

	/**
	 * The bar sits in a vertical layout with a line image under it; -1 and -2 are the values of
	 * FILL_PARENT and WRAP_CONTENT.
	 */
	public View createTitleBar() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout titleBar = new RelativeLayout(context);
		titleBar.setPadding(0, DimenUtil.dipToPx(context, 14), 0,DimenUtil.dipToPx(context, 14));
		titleBar.setBackgroundColor(0xFFFCFCFC);
		layout.addView(titleBar, new LinearLayout.LayoutParams(-1, -2));

		ImageView logoView = new ImageView(context);
		logoView.setPadding(0, DimenUtil.dipToPx(context, 5), 0,DimenUtil.dipToPx(context, 5));

		logoView.setBackgroundDrawable(ResourceLoader.getInstance()
				.getDrawable(context, "cmge_logo.png"));
		RelativeLayout.LayoutParams params;
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(logoView, params);

		ImageView backButton = new ImageView(context);

		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				-2, -2);

		backButton.setImageDrawable(ResourceLoader.getStateDrawable(context,
				"fanhui2_03.png", "fanhui_03.png"));

		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 15);
		// Id 15 routes the tap through onClick to the listener set by setBackClickListener; with
		// none set the tap does nothing.
		backButton.setId(15);
		backButton.setOnClickListener(this);
		titleBar.addView(backButton, buttonLayoutParams);

		ImageView bottomLine = new ImageView(context);
		bottomLine.setBackgroundDrawable(ResourceLoader.getInstance()
				.getDrawable(context, "titleline.9.png"));
		layout.addView(bottomLine, new LinearLayout.LayoutParams(-1, -2));

		return layout;
	}

	public void setBackClickListener(OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * Needs createDetailPage to have run so screenshotGallery exists. With more than 2 items and
	 * channelType 1 the gallery opens on index 2, so with 5 items the third is selected; with 2
	 * items it stays on the default.
	 */
	public void setScreenshotAdapter(BaseAdapter adapter) {
		screenshotGallery.setAdapter(adapter);
		if ((adapter.getCount() > 2) && (gameDetail.channelType == 1)) {
			screenshotGallery.setSelection(2);
		}
	}

	@Override
	public void onDownloadStateChanged(DownloadTask task) {
		Message message = handler.obtainMessage(2, task);
		message.sendToTarget();
	}

	@Override
	public void onDownloadProgress(DownloadTask task, int downloadSize) {
		Message message = handler.obtainMessage(1, task);
		message.sendToTarget();
	}

	/**
	 * Both rows get full width in one horizontal bar, so the layout relies on the visibility
	 * switches to show one at a time: actionLayout holds follow, the main button and share;
	 * progressLayout holds follow, the two bars and share.
	 */
	public View createActionBar() {
		final LinearLayout layout = new LinearLayout(context);

		layout.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(
				context,
				"gameinfo_brief_footer_bg.png"));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		actionLayout = new LinearLayout(context);
		actionLayout.setGravity(Gravity.CENTER_VERTICAL);
		actionLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		buttonLayoutParams.rightMargin = DimenUtil.dipToPx(context, 10);
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);

		layout.addView(actionLayout, buttonLayoutParams);

		progressLayout = new LinearLayout(context);
		progressLayout.setOrientation(LinearLayout.HORIZONTAL);
		progressLayout.setGravity(Gravity.CENTER_VERTICAL);
		buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
		buttonLayoutParams.rightMargin = DimenUtil.dipToPx(context, 10);
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);

		layout.addView(progressLayout, buttonLayoutParams);

		ImageButton followButton = new ImageButton(context);

		followButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		followButton.setId(30);
		followButton.setOnClickListener(this);
		followButton.setBackgroundDrawable(ResourceLoader.getInstance()
				.getStateDrawable(context, "btn_grey_pressed.9.png",
						"btn_grey_normal.9.png"));
		followButton.setImageDrawable(ResourceLoader.getStateDrawable(context,
				"gameinfo_icon_follow1.png",
				"gameinfo_icon_follow.png"));

		iconLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(
				context, 40), DimenUtil.dipToPx(context, 40));
		actionLayout.addView(followButton, iconLayoutParams);

		ImageButton follow2 = new ImageButton(context);
		follow2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Same ids as the first row's buttons (30 here and 31 for share), so follow and share
		// behave the same whichever row is showing.
		follow2.setId(30);
		follow2.setOnClickListener(this);
		follow2.setBackgroundDrawable(ResourceLoader.getInstance()
				.getStateDrawable(context, "btn_grey_pressed.9.png",
						"btn_grey_normal.9.png"));
		follow2.setImageDrawable(ResourceLoader.getStateDrawable(context,
				"gameinfo_icon_follow1.png",
				"gameinfo_icon_follow.png"));

		buttonLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(context, 40), DimenUtil.dipToPx(context, 40));
		progressLayout.addView(follow2, buttonLayoutParams);

		actionButton = new ActionButton(this,context);

		actionButton.setPadding(0, DimenUtil.dipToPx(context, 5), 0, DimenUtil.dipToPx(context, 5));
		actionButton.setBackgroundDrawable(ResourceLoader.getInstance()
				.getStateDrawable(context, "btn_green_pressed.9.png",
						"btn_green_normal.9.png"));

		actionButton.setGravity(Gravity.CENTER);
		actionButton.setId(50);
		actionButton.setOnClickListener(this);

		buttonLayoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dipToPx(context, 40));
		// Weight 1 lets the main button take the width left between the 40 dp follow and share
		// buttons.
		buttonLayoutParams.weight = 1.0F;
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);
		actionLayout.addView(actionButton, buttonLayoutParams);

		ImageButton shareButton = new ImageButton(context);
		shareButton.setId(31);

		shareButton.setOnClickListener(this);
		shareButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		shareButton.setBackgroundDrawable(ResourceLoader.getInstance()
				.getStateDrawable(context, "btn_grey_pressed.9.png",
						"btn_grey_normal.9.png"));
		shareButton.setImageDrawable(ResourceLoader.getStateDrawable(context,
				"gameinfo_icon_share1.png",
				"gameinfo_icon_share.png"));

		buttonLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(
				context, 40), DimenUtil.dipToPx(context, 40));

		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);
		actionLayout.addView(shareButton, buttonLayoutParams);

		downloadProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		downloadProgressBar.setIndeterminate(false);
		ClipDrawable progressDrawable = new ClipDrawable(ResourceLoader
				.getInstance().getNinePatchDrawable(context,
						"bg_download2.9.png"),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);

		Drawable[] drawables = {
				ResourceLoader.getInstance().getNinePatchDrawable(context,
						"bg_download.9.png"),
				progressDrawable };
		LayerDrawable layerDrawable = new LayerDrawable(drawables);
		// These ids let ProgressBar find the background layer and clip the progress layer by level
		// as the progress changes.
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		downloadProgressBar.setProgressDrawable(layerDrawable);
		downloadProgressBar.setMax(100);

		buttonLayoutParams = new LinearLayout.LayoutParams(-1, DimenUtil.dipToPx(context, 40));
		buttonLayoutParams.weight = 1.0F;
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);
		progressLayout.addView(downloadProgressBar, buttonLayoutParams);

		installProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		installProgressBar.setIndeterminate(false);
		ClipDrawable progressDrawable2 = new ClipDrawable(ResourceLoader
				.getInstance().getNinePatchDrawable(context,
						"bg_download3.9.png"),
				Gravity.LEFT, ClipDrawable.HORIZONTAL);

		Drawable[] drawables2 = {
				ResourceLoader.getInstance().getNinePatchDrawable(context,
						"bg_download.9.png"),
				progressDrawable2 };
		LayerDrawable layerDrawable2 = new LayerDrawable(drawables2);
		layerDrawable2.setId(0, android.R.id.background);
		layerDrawable2.setId(1, android.R.id.progress);
		installProgressBar.setProgressDrawable(layerDrawable2);
		installProgressBar.setMax(100);

		buttonLayoutParams = new LinearLayout.LayoutParams(-1, DimenUtil
				.dipToPx(context, 40));
		buttonLayoutParams.weight = 1.0F;
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);

		progressLayout.addView(installProgressBar, buttonLayoutParams);

		ImageButton share2 = new ImageButton(context);
		share2.setId(31);

		share2.setOnClickListener(this);
		share2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		share2.setBackgroundDrawable(ResourceLoader.getInstance()
				.getStateDrawable(context, "btn_grey_pressed.9.png",
						"btn_grey_normal.9.png"));
		share2.setImageDrawable(ResourceLoader.getStateDrawable(context,
				"gameinfo_icon_share1.png",
				"gameinfo_icon_share.png"));

		buttonLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dipToPx(
				context, 40), DimenUtil.dipToPx(context, 40));
		buttonLayoutParams.leftMargin = DimenUtil.dipToPx(context, 10);
		progressLayout.addView(share2, buttonLayoutParams);
		// Starts invisible; refreshActionState right after sets the real visibility from install
		// and download state.
		progressLayout.setVisibility(View.INVISIBLE);

		// Runs here because both rows and both bars now exist; it also writes actionText and
		// statusIcon.
		refreshActionState();

		return layout;
	}

	/**
	 * Icon downloads use type 0 and a DownloadCallback instead of this view, and are not stored in
	 * currentTask, so they never change the main button. A null URL or no cache file skips the
	 * download.
	 */
	public void downloadIcon(int productId, String url) {
		if (url != null) {
			File saveFile = LocalFiles.getCacheFile(productId, url);
			if (saveFile != null) {
				DownloadTask task = new DownloadTask(context, url, saveFile,
						0);
				task.addListener(new DownloadCallback(this));
				task.start();
			}
		}
	}

	/**
	 * Checks in a fixed order: installed shows '开始游戏' (start game); else a ready APK shows '点击安装'
	 * (tap to install); else '免费下载' (free download), and the task list decides the rows.
	 */
	public void refreshActionState() {
		if (SdkUtil.isInstalled(context, gameInfo.packageName)) {
			actionText.setText("开始游戏");

			statusIcon.setVisibility(View.GONE);

			actionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		} else if (LocalFiles.isFileReady(LocalFiles.getApkFile(gameInfo,
				gameInfo.apkUrl))) {
			actionText.setText("点击安装");

			statusIcon.setVisibility(View.GONE);

			actionLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);

		} else {
			actionText.setText("免费下载");
			for (Iterator iterator = downloadTasks.iterator(); iterator
					.hasNext();) {
				DownloadTask task = (DownloadTask) iterator.next();
				// Only tasks for this productId count. There is no break, so with several matches
				// each gets this listener and the last one ends up as currentTask.
				if (task.getProductId() != gameInfo.productId) {
					continue;
				}
				task.addListener(this);
				currentTask = task;
				switch (task.getState()) {
				// States 0 to 2 show the progress row with the download bar at the task's
				// progress.
				case 0:
				case 1:
				case 2:
					actionLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
					updateProgress(true, task.getProgress());

					break;
				// States 3 and 5 show the button row; the install bar still takes the progress
				// value while its row is hidden.
				case 3:
				case 5:
					actionLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					updateProgress(false, task.getProgress());

					break;
				// State 4 switches the label to install only if the APK file is ready; otherwise
				// the free download label stays.
				case 4:
					actionLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					File apkFile = LocalFiles.getApkFile(gameInfo,
							gameInfo.apkUrl);
					if (LocalFiles.isFileReady(apkFile)) {
						actionText.setText("点击安装");
						statusIcon.setVisibility(View.INVISIBLE);
					}
					break;
				case 6:
					actionLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					break;
				default:
					actionLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					break;
				}

			}

		}
	}

	/**
	 * Builds the scrolling page: a header with name, category, size, price and icon, then the
	 * screenshot gallery and the introduction texts with a collapsible description.
	 */
	public View createDetailPage() {
		ScrollView container = new ScrollView(context);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		container.addView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout.LayoutParams params;

		headerView = new GameHeaderView(context);
		headerView.headerDivider.setVisibility(View.GONE);

		headerView.setTitle(this.gameInfo.productName);
		// Size is turned into text by string concatenation, so it shows as the raw number.
		headerView.setSubtitle(this.gameInfo.category, "" + this.gameInfo.size);
		// If price has a fraction it is cut off by the cast, so 6.5 shows as 6.
		headerView.setPrice((int) this.gameInfo.price);
		// gameInfo.md5 serves as the icon URL, the same key downloadIcon saves under.
		Drawable appIcon = loadIcon(this.gameInfo.productId, this.gameInfo.md5);
		if (appIcon == null) {
			appIcon = defaultIcon;
			downloadIcon(this.gameInfo.productId, this.gameInfo.md5);
		}
		headerView.setIcon(appIcon);
		params = new LinearLayout.LayoutParams(-1, -2);
		params.topMargin = 0;
		layout.addView(headerView, params);

		LinearLayout bodyLayout = new LinearLayout(context);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);

		bodyLayout.setPadding(DimenUtil.dipToPx(context, 10),
				DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 10),
				DimenUtil.dipToPx(context, 10));
		layout.addView(bodyLayout, new LinearLayout.LayoutParams(-1, -1));

		LinearLayout screenshotSection = new LinearLayout(context);
		screenshotSection.setOrientation(LinearLayout.VERTICAL);
		bodyLayout.addView(screenshotSection, new LinearLayout.LayoutParams(-1,-2));

		LinearLayout screenshotHeader = new LinearLayout(context);
		screenshotHeader.setOrientation(LinearLayout.HORIZONTAL);
		screenshotHeader.setGravity(Gravity.CENTER_VERTICAL);
		screenshotSection.addView(screenshotHeader, new LinearLayout.LayoutParams(-1,-2));

		TextView screenshotTitle = new TextView(context);
		screenshotTitle.setText("游戏截图");
		screenshotTitle.setTextSize(16.0F);
		screenshotTitle.setTextColor(Color.BLACK);

		screenshotHeader.addView(screenshotTitle);

		ImageView screenshotLine = new ImageView(context);
		screenshotLine.setBackgroundDrawable(ResourceLoader.getInstance()
				.getDrawable(context, "listview_divide.9.png"));
		screenshotLine.setScaleType(ScaleType.FIT_CENTER);

		params = new LinearLayout.LayoutParams(-1, -2);
		params.weight = 1.0F;
		params.leftMargin = DimenUtil.dipToPx(context, 10);
		screenshotHeader.addView(screenshotLine, params);

		// The gallery has no adapter until setScreenshotAdapter is called.
		screenshotGallery = new DotGallery(context);
		screenshotGallery.setSpacing(DimenUtil.dipToPx(context, 5));
		screenshotGallery.setPadding(0, DimenUtil.dipToPx(context, 20), 0,
				DimenUtil.dipToPx(context, 30));

		screenshotSection.addView(screenshotGallery);

		LinearLayout introductionSection = new LinearLayout(context);
		introductionSection.setOrientation(LinearLayout.VERTICAL);

		params = new LinearLayout.LayoutParams(-1, -2);
		params.topMargin = DimenUtil.dipToPx(context, 10);
		bodyLayout.addView(introductionSection, params);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		introductionSection.addView(linearLayout, new LinearLayout.LayoutParams(
				-1, -2));

		TextView textView = new TextView(context);
		textView.setText("游戏介绍");
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(16.0F);
		linearLayout.addView(textView);

		ImageView introLine = new ImageView(context);
		introLine.setBackgroundDrawable(ResourceLoader.getInstance()
				.getDrawable(context,
						"listview_divide.9.png"));
		introLine.setScaleType(ScaleType.FIT_CENTER);

		params = new LinearLayout.LayoutParams(-1, -2);
		params.weight = 1.0F;
		params.leftMargin = DimenUtil.dipToPx(context, 10);
		linearLayout.addView(introLine, params);

		TextView versionTextView = new TextView(context);
		versionTextView.setText("游戏版本：  " + gameInfo.updateLog);

		versionTextView.setTextSize(14.0F);

		versionTextView.setTextColor(Color.BLACK);

		params = new LinearLayout.LayoutParams(-2, -2);

		introductionSection.addView(versionTextView);

		TextView systemTextView = new TextView(context);

		systemTextView.setTextSize(14.0F);

		systemTextView.setTextColor(Color.BLACK);

		// The system requirements line is filled from gameDetail.channelIcon.
		systemTextView.setText("系统要求：  " + gameDetail.channelIcon);
		introductionSection.addView(systemTextView);

		TextView descTextView = new TextView(context);
		descTextView.setText("游戏介绍:");
		descTextView.setTextColor(Color.BLACK);
		descTextView.setTextSize(14.0F);
		introductionSection.addView(descTextView);

		descriptionView = new TextView(context);
		descriptionView.setText(gameDetail.channelDesc);

		descriptionView.setTextSize(14.0F);

		// Collapsed to 4 lines at first; the tag 'less' records that state for the toggle in
		// onClick.
		descriptionView.setMaxLines(4);
		descriptionView.setTag("less");

		// Ids 16 (description) and 17 (arrow) both reach the same toggle in onClick.
		descriptionView.setId(16);
		descriptionView.setTextColor(Color.BLACK);
		descriptionView.setOnClickListener(this);

		introductionSection.addView(descriptionView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		expandButton = new ImageButton(context);
		expandButton.setBackgroundDrawable(ResourceLoader.getInstance()
				.getDrawable(context, "jiantou_more.png"));
		params = new LinearLayout.LayoutParams(-2, -2);
		params.gravity = Gravity.RIGHT;
		expandButton.setId(17);
		expandButton.setOnClickListener(this);

		introductionSection.addView(expandButton, params);

		return container;
	}

	/**
	 * Expects the adapter given to setScreenshotAdapter to be an AdGalleryAdapter; any other
	 * BaseAdapter makes the cast throw ClassCastException. Does nothing before an adapter is set.
	 */
	public void refreshScreenshots() {
		if ((screenshotGallery != null)
				&& (screenshotGallery.getAdapter() != null)) {
			((AdGalleryAdapter) screenshotGallery.getAdapter()).refreshAds();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the ids given in the builders: 15 back, 16 and 17 description toggle, 50
		// main button, 30 follow, 31 share, 52 delete confirmation.
		switch (v.getId()) {
		case 15:
			if (clickListener != null) {
				clickListener.onClick(v);
			}
			break;
		case 16:
			System.out.println("16");
			// falls through: tapping the description toggles it like the arrow
		case 17:
			System.out.println("17");
			String flag = (String) descriptionView.getTag();
			// An empty or missing tag leaves the description as it is; only 'less' and 'more'
			// switch it.
			if (!TextUtils.isEmpty(flag)) {
				if ("less".equals(flag)) {
					descriptionView.setTag("more");
					// The expanded description has no line limit.
					descriptionView.setMaxLines(Integer.MAX_VALUE);
					expandButton.setBackgroundDrawable(ResourceLoader
							.getInstance().getDrawable(context,
									"jiantou_less.png"));
				} else if ("more".equals(flag)) {
					descriptionView.setTag("less");
					descriptionView.setMaxLines(4);
					expandButton.setBackgroundDrawable(ResourceLoader
							.getInstance().getDrawable(context,
									"jiantou_more.png"));
				}
			}
			break;
		case 50:
			// Follows the order of refreshActionState: launch if installed, install if the APK is
			// ready, otherwise resume or start a download.
			if ((gameInfo != null)
					&& (SdkUtil.isInstalled(context, gameInfo.packageName))) {
				SdkUtil.launchApp(context, gameInfo.packageName);
			} else if (LocalFiles.isFileReady(LocalFiles.getApkFile(
					gameInfo, gameInfo.apkUrl))) {
				SdkUtil.installApk(context,
						LocalFiles.getApkFile(gameInfo, gameInfo.apkUrl));

			} else {
				// Switches to the progress row before deciding, which is why startDownload
				// switches back when it has no save file.
				actionLayout.setVisibility(View.GONE);
				progressLayout.setVisibility(View.VISIBLE);
				if (currentTask != null) {
					// When a task exists, this switch decides everything and the outer break skips
					// the fresh start below. States 3 and 5 resume. State 4 installs if the file is
					// usable, otherwise it downloads again. State 6 downloads again. Other states
					// only swap to the progress row.
					switch (currentTask.getState()) {
					case 3:
					case 5:
						currentTask.resume();
						updateProgress(true, currentTask.getProgress());
						break;
					case 4:
						File apkFile = LocalFiles.getApkFile(gameInfo,
								gameInfo.apkUrl);
						if (LocalFiles.isFileReady(apkFile)) {
							// State 4 with a ready file installs at once; this break leaves only
							// the inner switch, and the outer break then ends the case.
							actionText.setText("点击安装");
							statusIcon.setVisibility(View.GONE);
							SdkUtil.installApk(context, LocalFiles
									.getApkFile(gameInfo,
											gameInfo.apkUrl));
							break;
						}
						// startDownload replaces currentTask when it gets a save file, so the
						// progress below is read from the new task.
						startDownload(gameInfo);
						updateProgress(true, currentTask.getProgress());

						break;
					case 6:
						// State 6 always starts a fresh download task.
						startDownload(gameInfo);
						updateProgress(true, currentTask.getProgress());

						break;
					default:
						break;
					}
					break;
				}
				// No task yet: start one and show an empty bar.
				startDownload(gameInfo);
				updateProgress(true, 0);
			}

			break;
		case 52:

			// Asks to confirm deleting the download; ConfirmDeleteListener and
			// CancelDeleteListener receive this view to act on the answer.
			new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("您确定删除该下载？")
					.setPositiveButton("确定",
							new ConfirmDeleteListener(this))
					.setNegativeButton("取消",
							new CancelDeleteListener(this))
					.create().show();

			break;
		case 30:
			// Only shows a thank-you toast with the product name; nothing is stored.
			SdkUtil.showToast(context,
					"感谢您对【" + gameInfo.productName + "】支持！");
			break;
		case 31:
			// Shares a text with the product name and apkUrl through the system chooser, titled
			// '分享' (share).
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(Intent.EXTRA_TEXT, "HI，我正在玩" + gameInfo.productName
					+ "，强烈推荐你也一起来玩哦！高品质游戏尽在星辰乐园!" + gameInfo.apkUrl);
			intent.putExtra(Intent.EXTRA_SUBJECT, "标题");
			intent.setType("text/*");
			context.startActivity(Intent.createChooser(intent, "分享"));
			break;

		default:
			break;
		}
	}
}
