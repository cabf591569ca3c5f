/*
 * Builds a fixed-size prompt card in code, with an icon, two tip rows, a download button and a
 * later button. The two buttons are public so a host such as DownloadDialog can attach its click
 * handling, and their ids 1 and 2 are what that handler switches on. Drawables are loaded from
 * ResourceLoader by asset name, and sizes are converted from dp with DimenUtil.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;
import com.zenravex.sdk.net.ShapeUtil;

public class DownloadPromptView extends LinearLayout {

    /**
     * Card that holds every child; the outer layout only wraps it.
     */
    public LinearLayout panel;

    public Button downloadButton;
    public Button laterButton;

    public DownloadPromptView(Context context) {
        super(context);
        // Color int passed to ShapeUtil for the card fill.
        int bg = -460552;
        panel = new LinearLayout (context);
        panel.setOrientation (LinearLayout.VERTICAL);

        panel.setBackgroundDrawable (ShapeUtil.createShapeDrawable (bg, 7, 0));
        // The card is fixed at 180 by 250 dp whatever its content.
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams (DimenUtil.dipToPx(context, 180),
                DimenUtil.dipToPx(context, 250));
        addView (panel, pageParams);
       
        // -2 is WRAP_CONTENT; these params centre the icon with 15 dp above and below it.
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams (-2, -2);
        l.gravity = Gravity.CENTER;
        l.topMargin = DimenUtil.dipToPx(context, 15);
        l.bottomMargin = DimenUtil.dipToPx(context, 15);
        
        ImageView iconView = new ImageView(context);
        panel.addView(iconView, l);
        // Adds 10 dp at the top and at the bottom inside the icon's own bounds.
        iconView.setPadding(0,DimenUtil.dipToPx(context, 10),0,DimenUtil.dipToPx(context, 10));
        iconView.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context,"float_icon.png"));
        
        // Shared by both tip rows: wrap content, indented 25 dp from the card's left edge.
        LinearLayout.LayoutParams tipparams = new LinearLayout.LayoutParams (-2, -2);
        tipparams.leftMargin = DimenUtil.dipToPx(context, 25);
        
        LinearLayout tipRow = new LinearLayout(context); 
        // Horizontal: each tip row is an icon followed by its text.
        tipRow.setOrientation(LinearLayout.HORIZONTAL);
        tipRow.setGravity(Gravity.CENTER);
        panel.addView (tipRow,tipparams);
        
        ImageView tiplogo = new ImageView(context);
        tiplogo.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context, "dailog_tishi.png"));
        tipRow.addView(tiplogo);
        
        TextView tipText = new TextView(context); 
        // Only the left padding is set, to 5 dp, which separates the text from its tip icon.
        tipText.setPadding(DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 0),DimenUtil.dipToPx(context, 0),DimenUtil.dipToPx(context, 0));
        tipText.setText("集结市场最热最新潮游戏");
        tipText.setTextSize(12);
        tipText.setTextColor(0xff323232);
        tipRow.addView(tipText);
        // The second tip row repeats the first row's layout and reuses the same tipparams
        // instance.
        LinearLayout tipRow2 = new LinearLayout(context); 
        tipRow2.setOrientation(LinearLayout.HORIZONTAL);
        tipRow2.setGravity(Gravity.CENTER);
        panel.addView (tipRow2,tipparams);
        
        
        
        ImageView tiplogo2 = new ImageView(context);
        tiplogo2.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context, "dailog_tishi.png"));
        tipRow2.addView(tiplogo2);
        
        TextView tipText2 = new TextView(context); 
        tipRow2.addView(tipText2);
        tipText2.setTextColor(0xff323232);
        tipText2.setPadding(DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 0),DimenUtil.dipToPx(context, 0),DimenUtil.dipToPx(context, 0));
        tipText2.setText("海量游戏免费下载");
        tipText2.setTextSize(12);

        // -1 is MATCH_PARENT, so the holder spans the card width and its centre gravity centres
        // the button.
        LinearLayout btnHolder = new LinearLayout (context);
        btnHolder.setGravity (Gravity.CENTER);
        LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams (-1, -2);
        holderParams.topMargin = DimenUtil.dipToPx(context, 20);
        panel.addView (btnHolder, holderParams);

        downloadButton = new Button (context);
        downloadButton.setGravity (Gravity.CENTER_HORIZONTAL);
        // The background is a selector that SdkUtil builds from the two color ints.
        downloadButton.setBackgroundDrawable (SdkUtil.createColorSelector(context, 0xFFE39900, 0xFFF9B11B));
        downloadButton.setTextColor (0xFFFFFFFF);
        downloadButton.setText ("立即下载");
        // Id 1 marks this as the download button for DownloadDialog.onClick.
        downloadButton.setId (1);
        downloadButton.setTextSize (14);
        downloadButton.setPadding(DimenUtil.dipToPx(context, 20),DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 20),DimenUtil.dipToPx(context, 5));
        LinearLayout.LayoutParams downloadButtonParams = new LinearLayout.LayoutParams (-2, -2);
        downloadButtonParams.setMargins (0, DimenUtil.dipToPx(context, 10), 0, DimenUtil.dipToPx(context, 10));
        btnHolder.addView (downloadButton, downloadButtonParams);

        LinearLayout laterHolder = new LinearLayout (context);
        laterHolder.setGravity (Gravity.CENTER);
        LinearLayout.LayoutParams laterHolderParams = new LinearLayout.LayoutParams (-1, -2);
        panel.addView (laterHolder, laterHolderParams);

        laterButton = new Button (context);
        laterButton.setText ("下次下载");
        // Id 2 marks this as the later button for DownloadDialog.onClick.
        laterButton.setId (2);
        // Uses the same selector style as the download button, with a different pair of color
        // ints.
        laterButton.setBackgroundDrawable (SdkUtil.createColorSelector(context, -8026747, -5395027));
        laterButton.setTextColor (0xFFFFFFFF);
        laterButton.setTextSize (14);
        laterButton.setPadding (DimenUtil.dipToPx(context, 20), DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 20), DimenUtil.dipToPx(context, 5));
        LinearLayout.LayoutParams laterButtonParams = new LinearLayout.LayoutParams (-2, -2);
        laterHolder.addView (laterButton, laterButtonParams);

    }
}
