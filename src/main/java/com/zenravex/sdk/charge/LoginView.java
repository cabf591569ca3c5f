/*
 * Builds a complete login form in code at construction: a logo header over a scrolling body. The
 * body holds account and password rows, an auto-login checkbox, a service agreement link, login
 * and register buttons, and a support contact line. onClick handles two controls itself: the
 * password visibility eye and the auto-login checkbox, whose state is kept in preferences. Every
 * other click goes to the listener from setClickListener, which tells sources apart by view id.
 * Callers fill and read the credentials through the account and password getters and setters.
 */
package com.zenravex.sdk.charge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenravex.sdk.CmgeAppService;
import com.zenravex.sdk.net.SdkUtil;
import com.zenravex.sdk.net.DimenUtil;
import com.zenravex.sdk.net.PreferenceUtil;
import com.zenravex.sdk.net.ResourceLoader;

public class LoginView extends LinearLayout  implements View.OnClickListener{

    /**
     * The public widget fields are assigned by buildLayout, which the constructor calls, so they
     * are set on any constructed instance.
     */
    public LinearLayout accountRow;
    public LinearLayout passwordRow;
    public Button loginButton, registerButton;
    public  ImageView pullDownIcon,eyeIcon,userIcon;
    /**
     * passwordHidden follows the eye toggle and starts true. autoLogin follows the checkbox, and
     * after every click the stored auto_login preference holds its opposite.
     */
    public boolean passwordHidden,autoLogin;
    private OnClickListener clickListener;
    private EditText accountInput,passwordInput;
    private TextView forgotPasswordLink;
    private ImageView autoLoginCheck;
    private LinearLayout logoBar;
    private Context context;

    /**
     * onClick switches on these ids. 124 and 106 are handled here, while 101, 102, 104 and 105
     * fall through to the outside listener, together with 107 from the agreement label.
     */
    private static final int VIEW_ID_EYE = 124;
    private static final int VIEW_ID_REGISTER = 104;
    private static final int VIEW_ID_FORGOTPASSWORD = 102;
    private static final int VIEW_ID_PULLDOWN = 105;
    private static final int VIEW_ID_CHECK = 106;
    private static final int VIEW_ID_LOGIN = 101;

    public LoginView(Context context) {
        super(context);
        this.context = context;
        buildLayout();
    }

    /**
     * Called from the constructor. Every widget field is created here, and the form is built
     * entirely in code from images fetched through ResourceLoader.
     */
    public void buildLayout() {
        // 垂直
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        setBackgroundDrawable(ResourceLoader.createGradientBackground(context, 0xfff0f0f0, 0xffdcdcdc, 0));
        LinearLayout contentBar = new LinearLayout(context);
        contentBar.setOrientation(LinearLayout.VERTICAL);
        contentBar.setGravity(Gravity.CENTER_VERTICAL);
        // The form is a fixed box of 400 by 380 units passed through DimenUtil's scale methods.
        // The logo bar takes 62 scaled units of that height and the scroll area fills the rest.
        addView(contentBar, DimenUtil.scaleWidth(context, 400), DimenUtil.scaleHeight(context, 380));

        logoBar = new LinearLayout(context);
        logoBar.setGravity(Gravity.CENTER);
        logoBar.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(context, "titlebg.9.png"));

        ImageView logo = new ImageView(context);
        logo.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "cmge_logo.png"));
        LayoutParams llp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the logo view stretch over the bar's free width.
        llp.weight = 1;
        logoBar.addView(logo, llp);
        contentBar.addView(logoBar, LayoutParams.FILL_PARENT, DimenUtil.scaleHeight(
                        context, 62));

        ScrollView loginScrollView = new ScrollView(context);
        loginScrollView.setVerticalScrollBarEnabled(true);

        LinearLayout contentScrollBar = new LinearLayout(context);
        contentScrollBar.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(context, "cmge_downback.9.png"));
        // The nine-patch sits on the wrapper rather than on the scrolled content, so it stays
        // still while the form scrolls.
        contentScrollBar.addView(loginScrollView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        contentBar.addView(contentScrollBar, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        LinearLayout loginContentBar = new LinearLayout(context);
        loginContentBar.setOrientation(LinearLayout.VERTICAL);
        // The body wraps its height, so the ScrollView can scroll it when the rows are taller than
        // the form box.
        loginScrollView.addView(loginContentBar, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // 忘记密码框
        RelativeLayout forgetPasswordBar = new RelativeLayout(context);

        // The u tag underlines the text so it reads as a link. Its id sends taps to the outside
        // listener.
        forgotPasswordLink = new TextView(context);
        forgotPasswordLink.setText(Html.fromHtml("<u>忘记密码</u>"));
        forgotPasswordLink.setTextSize(18);
        forgotPasswordLink.setTextColor(0xff7ba700);
        forgotPasswordLink.setId(VIEW_ID_FORGOTPASSWORD);
        forgotPasswordLink.setOnClickListener(this);
        forgotPasswordLink.setPadding(DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 5), 0, DimenUtil.dipToPx(context, 3));
        loginContentBar.addView(forgetPasswordBar, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams ffdp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ffdp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        forgetPasswordBar.addView(forgotPasswordLink, ffdp);

        // 热门推荐说明
        TextView hotRecommend = new TextView(context);
        hotRecommend.setBackgroundDrawable(null);
        hotRecommend.setText("热门推荐");
        hotRecommend.setTextColor(0xffff7e00);
        
        Drawable hotRecommendIcon = ResourceLoader.getInstance().getDrawable(context,"youlikeright.png");
        // 热门推荐图片
        ImageView hotRecommendImage = new ImageView(context);
        hotRecommendImage.setImageDrawable(hotRecommendIcon);
        hotRecommendImage.setPadding(DimenUtil.dipToPx(context, 3), 0, 0, DimenUtil.dipToPx(context, 2));

        LinearLayout radioLinear = new LinearLayout(context);

        radioLinear.setPadding(DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 8), DimenUtil.dipToPx(context, 15), 0);
        radioLinear.setId(108);
        radioLinear.setOnClickListener(this);

        radioLinear.setOrientation(LinearLayout.HORIZONTAL);
        radioLinear.setGravity(Gravity.BOTTOM);

        ffdp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ffdp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 13);

        accountRow = new LinearLayout(context);
        accountRow.setGravity(Gravity.CENTER_VERTICAL);//垂直居中显示
        accountRow.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(context, "chargebackgrd.9.png"));
        accountRow.setOrientation(LinearLayout.HORIZONTAL);//水平排列

        userIcon = new ImageView(context);
        userIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "login_user.png"));
        LayoutParams ffcp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ffcp.leftMargin = DimenUtil.dipToPx(context, 10);
        accountRow.addView(userIcon, ffcp);

        accountInput = new EditText(context);
        accountInput.setTextSize(16);
        accountInput.setHint("请输入帐号");
        accountInput.setSingleLine();
        accountInput.setBackgroundDrawable(null);
        // LengthFilter caps the field at 20 characters; typed or pasted text beyond that is cut
        // off.
        accountInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        // Weight 1 gives the field whatever width the icon and the trailing button leave. The
        // password field reuses this same params object, so changing it later changes both rows.
        LayoutParams inputParams = new LayoutParams(LayoutParams.FILL_PARENT, DimenUtil.scaleHeight(context, 49));
        inputParams.weight = 1;
        accountInput.setPadding(DimenUtil.dipToPx(context, 10), 0, 0, 0);
        SdkUtil.setupEditText(accountInput);
        accountRow.addView(accountInput, inputParams);

        // The icon sits inside its own LinearLayout with margins of 10dp at the sides and 5dp
        // above and below. The tap area is therefore 20dp wider and 10dp taller than the icon.
        LinearLayout openListView = new LinearLayout(context);
        openListView.setId(VIEW_ID_PULLDOWN);
        openListView.setOnClickListener(this);
        pullDownIcon = new ImageView(context);
        pullDownIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "login_pull_down.png"));
        LayoutParams pullDownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pullDownParams.topMargin = DimenUtil.dipToPx(context, 5);
        pullDownParams.leftMargin = DimenUtil.dipToPx(context, 10);
        pullDownParams.rightMargin = DimenUtil.dipToPx(context, 10);
        pullDownParams.bottomMargin = DimenUtil.dipToPx(context, 5);
        openListView.addView(pullDownIcon, pullDownParams);
        accountRow.addView(openListView);

        // 账号输入框
        LayoutParams wwcp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        wwcp.leftMargin = DimenUtil.dipToPx(context, 10);
        wwcp.rightMargin = DimenUtil.dipToPx(context, 10);
        wwcp.topMargin = DimenUtil.dipToPx(context, 5);
        wwcp.bottomMargin = DimenUtil.dipToPx(context, 5);
        loginContentBar.addView(accountRow, wwcp);

        // 密码输入框
        passwordRow = new LinearLayout(context);
        passwordRow.setGravity(Gravity.CENTER_VERTICAL);
        passwordRow.setBackgroundDrawable(ResourceLoader.getInstance().getNinePatchDrawable(context, "chargebackgrd.9.png"));
        passwordRow.setOrientation(LinearLayout.HORIZONTAL);

        ImageView userPassword = new ImageView(context);
        userPassword.setId(109);//设置view id
        userPassword.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "login_key.png"));
        // Reuses the user icon's params, so the key icon gets the same 10dp left margin.
        passwordRow.addView(userPassword, ffcp);

        passwordInput = new EditText(context);
        passwordInput.setTextSize(16);
        passwordInput.setBackgroundDrawable(null);
        passwordInput.setHint("请输入密码");
        passwordInput.setSingleLine(true);
        passwordInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        // Starts in the hidden state, matching passwordHidden and the nosee icon. onClick swaps
        // 129 and 144 to show or hide the text.
        passwordInput.setInputType(129);
        passwordInput.setPadding(DimenUtil.dipToPx(context, 10), 0, 0, 0);
        SdkUtil.setupEditText(passwordInput);
        passwordRow.addView(passwordInput, inputParams);

        LinearLayout linearEye = new LinearLayout(context);
        eyeIcon = new ImageView(context);
        eyeIcon.setImageDrawable(ResourceLoader.getInstance().getDrawable(context, "nosee.png"));
        linearEye.setId(VIEW_ID_EYE);
        linearEye.setOnClickListener(this);
        passwordHidden = true;
        // Reuses the pull-down margins, so the eye gets the same enlarged tap area.
        linearEye.addView(eyeIcon, pullDownParams);
        passwordRow.addView(linearEye);
        loginContentBar.addView(passwordRow, wwcp);

        // 自动登录
        LinearLayout autoLoginBar = new LinearLayout(context);
        autoLoginBar.setOrientation(LinearLayout.HORIZONTAL);
        autoLoginCheck = new ImageView(context);
        autoLoginCheck.setId(VIEW_ID_CHECK);
        autoLoginCheck.setOnClickListener(this);
        // The preference is stored inverted: a stored false makes the box start checked, a stored
        // true unchecked.
        autoLogin = !PreferenceUtil.getBoolean(context, "dq", "auto_login");
        if(autoLogin) {
            autoLoginCheck.setImageDrawable(
            		ResourceLoader.getInstance().getDrawable(context, "login_check_pressed.png"));
        } else {
            autoLoginCheck.setImageDrawable(
            		ResourceLoader.getInstance().getDrawable(context, "login_check.png"));
        }

        autoLoginBar.addView(autoLoginCheck, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView autoLoginDescrip = new TextView(context);
        autoLoginDescrip.setText("自动登录");
        // Sharing id 106 with the checkbox means a tap on the label toggles it through the same
        // onClick branch.
        autoLoginDescrip.setId(106);
        autoLoginDescrip.setOnClickListener(this);
        autoLoginDescrip.setTextColor(0xff464646);
        autoLoginDescrip.setTextSize(13);
        LayoutParams lpAutoLoginParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpAutoLoginParams.leftMargin = DimenUtil.dipToPx(context, 5);

        autoLoginBar.addView(autoLoginDescrip, lpAutoLoginParams);
        RelativeLayout anchorLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams autoLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        		LayoutParams.WRAP_CONTENT);
        autoLayoutParams.addRule(RelativeLayout.ALIGN_LEFT);
        autoLoginBar.setId(4);
        // anchorLayout is a single row, with the auto-login bar on the left and the agreement bar
        // on the right.
        anchorLayout.addView(autoLoginBar, autoLayoutParams);

        // 服务协议
        LinearLayout serviceAgreementBar = new LinearLayout(context);
        serviceAgreementBar.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams agreementBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // RelativeLayout only tests whether an ALIGN_PARENT rule's value is non-zero. The 4 here
        // therefore acts as true and pins the agreement bar to the right edge.
        agreementBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 4);
        anchorLayout.addView(serviceAgreementBar, agreementBarParams);
        loginContentBar.addView(anchorLayout, wwcp);

        TextView agreementLabel = new TextView(context);
        // Id 107 has no case in onClick, so taps on the agreement reach the outside listener.
        agreementLabel.setId(107);
        agreementLabel.setGravity(Gravity.CENTER);
        agreementLabel.setTextColor(0xff6d8098);
        agreementLabel.setText("用户服务协议 ");
        agreementLabel.setOnClickListener(this);
        serviceAgreementBar.addView(agreementLabel);

        forgotPasswordLink = new TextView(context);
        forgotPasswordLink.setGravity(Gravity.CENTER);
        forgotPasswordLink.setTextColor(0xffff5a00);
        forgotPasswordLink.setText(Html.fromHtml("<u>忘记密码?</u>"));
        forgotPasswordLink.setId(VIEW_ID_FORGOTPASSWORD);
        forgotPasswordLink.setOnClickListener(this);
        forgotPasswordLink.setTextSize(13);

        ffcp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ffcp.leftMargin = DimenUtil.dipToPx(context, 5);

        // 立即登录、立即注册按钮
        RelativeLayout loginOrRegisterBar = new RelativeLayout(context);
        loginOrRegisterBar.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        loginButton = new Button(context);
        loginButton.setText("立即登录");
        loginButton.setTextSize(16);
        loginButton.setTextColor(0xffffffff);
        loginButton.setId(VIEW_ID_LOGIN);

        loginButton.setBackgroundDrawable(
            ResourceLoader.createGradientDrawable(0xff94c500, 0xff7da600, 7, 0));
        loginButton.setOnClickListener(this);
        loginOrRegisterBar.addView(loginButton, rllp);

        RelativeLayout.LayoutParams rlrlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        registerButton = new Button(context);
        registerButton.setText("立即注册");
        registerButton.setTextSize(16);
        registerButton.setId(VIEW_ID_REGISTER);
        registerButton.setTextColor(0xffffffff);

        registerButton.setBackgroundDrawable(
            ResourceLoader.createGradientDrawable(0xffff7e00, 0xffe27000, 7, 0));
        registerButton.setOnClickListener(this);
        // As above, the non-zero value only switches the rule on. Register sits at the right and
        // login at the left of the same row.
        rlrlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, VIEW_ID_LOGIN);
        loginOrRegisterBar.addView(registerButton, rlrlp);
        loginOrRegisterBar.setPadding(DimenUtil.dipToPx(context, 15), DimenUtil.dipToPx(context, 8),
                DimenUtil.dipToPx(context, 15), 0);

        loginContentBar.addView(loginOrRegisterBar, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        // 下方客服
        RelativeLayout bottomServer = new RelativeLayout(context);
        bottomServer.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams qqLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qqLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView bottomServerQQ = new TextView(context);
        bottomServerQQ.setTextSize(11);
        bottomServerQQ.setTextColor(0xff636362);
        bottomServerQQ.setId(11);
        bottomServer.addView(bottomServerQQ, qqLayoutParams);

        qqLayoutParams = new RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView bottomServerPhone = new TextView(context);
        // With no appInfo, both labels stay empty. A null QQ shows nothing after its
        // label; a null hotline shows a single space.
        if (CmgeAppService.appInfo != null) {
            bottomServerQQ.setText("客服QQ:" +
                    (CmgeAppService.appInfo.serviceQq == null ? "" : CmgeAppService.appInfo.serviceQq));
            bottomServerPhone.setText("客服热线:" +
                    (CmgeAppService.appInfo.servicePhone == null ? " " : CmgeAppService.appInfo.servicePhone));
        }
        bottomServerPhone.setTextColor(0xff636362);
        bottomServerPhone.setTextSize(11);
        // Puts the hotline at the right end, opposite the serviceQq label on the left.
        qqLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 11);
        bottomServer.addView(bottomServerPhone, qqLayoutParams);

        LayoutParams bottomServerParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // 10dp side margins and a 15dp gap above the support line.
        bottomServerParams.setMargins(DimenUtil.dipToPx(context, 10), DimenUtil.dipToPx(context, 15), DimenUtil.dipToPx(context, 10), 0);
        bottomServerParams.weight = 1;
        // Added last, so the support line sits at the bottom of the scrolling body.
        loginContentBar.addView(bottomServer, bottomServerParams);
    }
    
 // to set the click listener
    public void setClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setAccount(String user) {
        // Replaces the field's text. The 20-character filter applies here too, so a longer name is
        // shortened.
        accountInput.setText(user);
    }

    /**
     * Returns the text exactly as typed, untrimmed; an empty field gives an empty string.
     */
    public String getAccount() {
        return accountInput.getText().toString();
    }

    public void setPassword(String newPwd) {
        passwordInput.setText(newPwd);
    }

    /**
     * Returns the raw text whether or not it is currently shown.
     */
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, not by object, so any views sharing an id take the same
        // branch.
        switch(v.getId()) {
        case VIEW_ID_EYE:
            // Each tap flips the input type and the icon together, so the two stay in step: hidden
            // uses 129 with nosee, shown uses 144 with cansee.
            if (passwordHidden) {
                passwordInput.setInputType(144);
                eyeIcon.setImageDrawable(
                		ResourceLoader.getInstance().getDrawable(context, "cansee.png"));
                passwordHidden = false;
            } else {
                passwordInput.setInputType(129);
                eyeIcon.setImageDrawable(
                		ResourceLoader.getInstance().getDrawable(context, "nosee.png"));
                passwordHidden = true;
            }
            break;
        case VIEW_ID_CHECK:
            if(autoLogin) {
                autoLoginCheck.setImageDrawable(
                		ResourceLoader.getInstance().getDrawable(context, "login_check.png"));
            } else {
                autoLoginCheck.setImageDrawable(
                		ResourceLoader.getInstance().getDrawable(context, "login_check_pressed.png"));
            }
            // Writing before the flip keeps the preference inverted. Tapping a checked box
            // (autoLogin true) writes true, then autoLogin becomes false and the box shows
            // unchecked. On the next build, reading true gives autoLogin false again.
            PreferenceUtil.putBoolean(context, "dq", "auto_login", autoLogin);
            autoLogin = !autoLogin;
            break;

        // All other ids go to the outside listener unchanged, including login 101, forgot password
        // 102, register 104 and pull-down 105.
        default:
            if(clickListener != null) {
                clickListener.onClick(v);
            }
            break;
        }
    }
}
