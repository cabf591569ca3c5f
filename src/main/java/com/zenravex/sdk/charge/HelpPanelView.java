/*
 * Builds a vertical help panel in code. From top to bottom it holds a header with back and horn
 * icons, a notice block, a message list under a hidden tip overlay, an input row with help, text
 * field and send controls, and a hidden notice banner. The message list is driven by a
 * MessageAdapter built from the items list that the caller passes in. Every clickable child
 * forwards its click to the one listener set by setClickListener, which tells them apart by id.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenravex.sdk.adapter.MessageAdapter;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

public class HelpPanelView extends LinearLayout implements View.OnClickListener {
    
    public ListView messageList;
    public EditText inputField;
    public ImageView hornIcon;
    public LinearLayout inputBar;
    public LinearLayout tipLayout;
    public TextView tipText;
    public TextView noticeText;
    
    public LinearLayout noticeLayout;
    
    public List items = new ArrayList();
    public MessageAdapter adapter;
    /**
     * Receives clicks from the back, horn, help and send views; while it is null those clicks are
     * ignored.
     */
    private OnClickListener clickListener;
    private Context context;
    
    public HelpPanelView(Context context,List items) {
        super(context);
        
        this.context = context;
        // Kept as given; both the adapter and the starting scroll position use it.
        this.items = items;
        
        this.setBackgroundColor(0xFFEFEFEF);
        this.setOrientation(VERTICAL);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with the height taken from the
        // content.
        this.setLayoutParams(new LayoutParams(-1, -2));
        
        // The adapter must exist before buildUi runs, because buildUi attaches it to the message
        // list.
        adapter = new MessageAdapter(this.context, this.items);
        this.buildUi();
    }
    
    /**
     * Children are added in vertical stacking order: header block, notice block, list frame, input
     * bar, then the bottom notice banner.
     */
    private void buildUi() {
        LinearLayout top = new LinearLayout(this.context);
        top.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(top, lp);
        
        RelativeLayout head =  new RelativeLayout(context);
        
        head.setId(1);
        head.setBackgroundColor(0xFFFCFCFC);
        head.setPadding(0,DimenUtil.dipToPx(context, 10),0,DimenUtil.dipToPx(context, 10));
        
        top.addView(head, lp);
        
        LinearLayout logo = new LinearLayout(context);
        logo.setGravity(Gravity.CENTER);
        logo.setPadding(0,DimenUtil.dipToPx(context, 5),0,DimenUtil.dipToPx(context, 5));
        
        
        LinearLayout inner = new LinearLayout(context);
        inner.setGravity(Gravity.CENTER);
        ImageView logoImage = new ImageView(context);
        logoImage.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context, "cmge_logo.png"));
        inner.addView(logoImage,new LinearLayout.LayoutParams(-2,-2));
        
        logo.addView(inner);
        
        RelativeLayout.LayoutParams clayout = new RelativeLayout.LayoutParams(-2,-2);
        clayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        clayout.bottomMargin = DimenUtil.dipToPx(context, 20);
        
        head.addView(logo,clayout);
        
        ImageView backImage = new ImageView(context);
        
        
        // The back icon uses a two-state drawable from ResourceLoader; id 15 identifies it in the
        // click listener.
        backImage.setImageDrawable(ResourceLoader.getStateDrawable(context, "fanhui2_03.png", "fanhui_03.png"));
        backImage.setId(15);
        backImage.setOnClickListener(this);
        RelativeLayout.LayoutParams backparam = new RelativeLayout.LayoutParams(-2,-2);
        backparam.addRule(RelativeLayout.CENTER_VERTICAL);
        backparam.leftMargin = DimenUtil.dipToPx(context, 15);
        head.addView(backImage,backparam);

        hornIcon = new ImageView(context);
        hornIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "horn.png"));
        // Id 17 identifies the horn icon in the click listener.
        hornIcon.setId(17);
        hornIcon.setOnClickListener(this);
        
        RelativeLayout.LayoutParams iconparam = new RelativeLayout.LayoutParams(-2,-2);
        iconparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconparam.addRule(RelativeLayout.CENTER_VERTICAL);
        iconparam.rightMargin = DimenUtil.dipToPx(context, 15);
        head.addView(hornIcon,iconparam);
        
        
        ImageView titleline = new ImageView(context);
        titleline.setBackgroundDrawable(ResourceLoader.getInstance().getDrawable(context, "titleline.9.png"));
        // Full-width line image under the header.
        top.addView(titleline,new LinearLayout.LayoutParams(-1,-2));
        
        noticeLayout = new LinearLayout(context);
    
        noticeLayout.setOrientation(LinearLayout.VERTICAL);
        noticeLayout.setId(5);
        LinearLayout.LayoutParams notice = new LinearLayout.LayoutParams(-1,-2);
        // The notice block sits directly under the header block and above the message frame.
        this.addView(noticeLayout,notice);
        
        TextView notice_text = new TextView(context);
        notice_text.setTextSize(16);
        notice_text.setTextColor(0xFF525252);
        notice_text.setText("  欢迎使用星河平台在线客服系统，您可以通过本系统提交任何与游戏相关的问题与建议，我们的客服mm将在第一时间给您满意的答复。感谢您的关注与支持，祝您游戏愉快！");
        notice_text.setPadding(DimenUtil.dipToPx(context,5),DimenUtil.dipToPx(context,5),DimenUtil.dipToPx(context,5),DimenUtil.dipToPx(context,5));
        noticeLayout.addView(notice_text);
        
        // An empty TextView that exists only to carry the dashed line as its background.
        TextView noticeSeparator = new TextView(context);
       
        LinearLayout.LayoutParams noticetextparam = new LinearLayout.LayoutParams(-1,-2);
        noticetextparam.rightMargin = DimenUtil.dipToPx(context, 10);
        noticetextparam.leftMargin = DimenUtil.dipToPx(context, 10);
        
        GradientDrawable dashedLine = new GradientDrawable();
        dashedLine.setShape(GradientDrawable.LINE);
        // Stroke 1 dp wide, with dashes 5 dp long and gaps of 2 dp.
        dashedLine.setStroke(DimenUtil.dipToPx(context, 1), 0xFF8AAFD3, DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 2));
        noticeSeparator.setBackgroundDrawable(dashedLine);
        
        noticeLayout.addView(noticeSeparator,noticetextparam);
        
        FrameLayout fl = new FrameLayout(context);
        LinearLayout.LayoutParams sca = new LinearLayout.LayoutParams(-1,-1);
        // Weight 1 gives the frame whatever height is left after the other rows are measured.
        sca.weight = 1;
        this.addView(fl,sca);
        
        messageList = new ListView(context);
        
        messageList.setBackgroundDrawable (null);
        messageList.setCacheColorHint (0);
        messageList.setSelector (android.R.color.transparent);
        messageList.setDivider (null);
        // Scrolls to the newest item whenever the data changes.
        messageList.setTranscriptMode (ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setId (4);
        messageList.setAdapter (adapter);
        // Opens the list at its end, at index items.size(), so the latest messages show first.
        messageList.setSelectionFromTop (this.items.size(), 0);
        
        fl.addView(messageList,-1,-2);
        
        // Overlay on top of the list inside the frame; INVISIBLE, unlike GONE, keeps it measured
        // while it is hidden.
        tipLayout = new LinearLayout(context);
        tipLayout.setGravity(Gravity.CENTER);
        tipLayout.setVisibility(INVISIBLE);
        tipLayout.setBackgroundColor(0x8A000000);
        
        
        tipText = new TextView(context);
        tipText.setText("提示");
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextSize(14);
        
        tipLayout.addView(tipText,-2,-2);
        // Added after the list, so it draws on top of the list in the FrameLayout.
        fl.addView(tipLayout,-1,-2);
        
        inputBar = new LinearLayout(context);
        // Horizontal: help button, text field and send button sit in one row.
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.setId(2);
        inputBar.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams barparam = new LinearLayout.LayoutParams(-1,-2);
        inputBar.setBackgroundDrawable (ResourceLoader.getInstance().getNinePatchDrawable(context, "button_bg4.9.png"));
        inputBar.setPadding(DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 5),DimenUtil.dipToPx(context, 5));
        addView(inputBar,barparam);
        
        ImageView helpButton = new ImageView(context);
        helpButton.setId(33);
        helpButton.setOnClickListener(this);
        // Two-state drawable from ResourceLoader; id 33 identifies this button in the click
        // listener.
        helpButton.setBackgroundDrawable (ResourceLoader.getStateDrawable(context, "help_hover.png", "help.png"));
        // Not focusable in touch mode, so the first tap reaches onClick even while the text field
        // has focus.
        helpButton.setFocusable(true);
        helpButton.setFocusableInTouchMode(false);
        
        // Square size from DimenUtil.scaleToPx, while the margins are in dp.
        LinearLayout.LayoutParams helpButtonParams = new LinearLayout.LayoutParams(DimenUtil.scaleToPx(context, 35),DimenUtil.scaleToPx(context, 35));
        helpButtonParams.rightMargin = DimenUtil.dipToPx(context, 5);
        helpButtonParams.leftMargin = DimenUtil.dipToPx(context, 5);
        inputBar.addView(helpButton,helpButtonParams);
        
        inputField = new EditText(context);
        // Width -2 with weight 1 lets the field take the row's spare width; the height comes from
        // DimenUtil.scaleHeight.
        LinearLayout.LayoutParams inputFieldparam = new LinearLayout.LayoutParams (-2, DimenUtil.scaleHeight(context, 50));
        inputFieldparam.weight=1;
        inputFieldparam.rightMargin =  DimenUtil.dipToPx(context, 5);
        inputField.setGravity(Gravity.CENTER_VERTICAL);
        // Limits typed or pasted input to 120 characters.
        inputField.setFilters( new InputFilter[]{ new InputFilter.LengthFilter(120)}); 
        inputField.setBackgroundDrawable (ResourceLoader.getInstance().getNinePatchDrawable(context, "sms_embeded_text_editor_bg.9.png"));
        
        inputBar.addView (this.inputField, inputFieldparam);
        
        Button send = new Button(context);
        LinearLayout.LayoutParams sendparam = new LinearLayout.LayoutParams (-2, -2);
        sendparam.rightMargin = DimenUtil.dipToPx(context, 5);
        send.setBackgroundDrawable (SdkUtil.createColorSelector(context, 0xFF39D002, 0xFF41AB33));
        send.setText ("发送");
        send.setPadding (DimenUtil.dipToPx(context, 15), DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 15), DimenUtil.dipToPx(context, 5));
        send.setGravity (Gravity.CENTER);
        send.setTextSize (16);
        send.setTextColor (0xFFFFFFFF);
        
        // Id 31 identifies the send button in the click listener.
        send.setId (31);
        send.setOnClickListener(this);
        inputBar.addView (send,sendparam);
        
        
        noticeText = new TextView(context);
        noticeText.setPadding (DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 5), DimenUtil.dipToPx(context, 5));
        noticeText.setTextSize (16);
        noticeText.setTextColor (0xFFFFFFFF);
        // Starts GONE, so it takes no space until it is made visible.
        noticeText.setVisibility (GONE);
        noticeText.setBackgroundColor (0xDD000000);
        noticeText.setText("  欢迎使用星河平台在线客服系统，您可以通过本系统提交任何与游戏相关的问题与建议，我们的客服mm将在第一时间给您满意的答复。感谢您的关注与支持，祝您游戏愉快！");
        // Added last, so when it is visible it sits below the input bar.
        this.addView (noticeText, -1, -2);
        
    }
    
    public void setClickListener(OnClickListener listener){
        
        // Replaces any earlier listener; only one is held at a time.
        clickListener = listener;
        
    }
    
    @Override
    public void onClick(View v) {
        
        // Clicks are dropped while no listener is set.
        if(clickListener != null){
            clickListener.onClick(v);
        }
        
    }

}
