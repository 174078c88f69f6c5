/*
 * Runs a two-step phone login or account-binding dialog: the first confirm checks for an 11-digit
 * number, starts a 60-second countdown and requests a random code, and once the server accepts,
 * the code field appears so the next confirm submits number and code. loginType 0 logs in through
 * LoginPresenter and reports to loginCallback; other values bind through BindAccountLogin and
 * report to resultListener. One TimeoutDialog shows progress, and its tag, 0 for the code request
 * and 1 for login, decides what onCancel and onTimeout abort. Entered numbers persist in
 * SharedPreferences as suggestions.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.OnTimeoutListener;
import com.iflytek.control.TimeoutDialog;
import com.iflytek.gionee.ringdiyclient.R;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.ui.ConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.AppStackManager;
import com.iflytek.ui.helper.LoginStateListener;
import com.iflytek.ui.login.BindAccountLogin;
import com.iflytek.ui.login.LoginPresenter;
import com.iflytek.utility.InputMethodUtils;
import com.iflytek.utility.TextLayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InputCallerDialog
        implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener,
        View.OnClickListener,
        OnTimeoutListener,
        HttpResponseListener,
        LoginStateListener {

    /**
     * Must be an Activity, because both HTTP callbacks cast it to post their work with
     * runOnUiThread.
     */
    Context context;
    private LayoutInflater inflater;
    private BaseDialog callerDialog;
    private LinearLayout rootLayout;
    private View centerLayout;
    private View okButton;
    private View cancelButton;

    private TextView titleView;

    private RelativeLayout codeLayout;
    private EditText codeEdit;
    private TextView getCodeAgainButton;

    /**
     * Package-private so CountdownRunnable can write the remaining seconds into it.
     */
    TextView codeTimeView;
    /**
     * A fresh Timer and task are made for each code request, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;

    
    private LoginPresenter loginRequest;

    private TimeoutDialog progressDialog = null;

    AutoCompleteTextView callerEdit = null;
    /**
     * Trimmed number read by the last request or submit; RandomCodeResultRunnable copies it to
     * savedCaller, and the bind retry reuses it.
     */
    String callerNumber = null;

    /**
     * Suggestions for the number field, in the order they were added; the adapter is rebuilt over
     * this same list after each addition.
     */
    private List oldCallers = new ArrayList();

    /**
     * Handle of the code request, cancelled when the tag-0 progress dialog is cancelled or times
     * out.
     */
    private HttpRequest pendingRequest = null;

    /**
     * False means the number step and true the code step; onConfirm uses it to choose between
     * requesting a code and submitting.
     */
    private boolean codeVisible = false;

    /**
     * Seconds left to display; requestRandomCode resets it to 60 before each countdown.
     */
    int countdownSeconds = 60;

    private int loginType;
    /**
     * Bound to the looper of the thread that builds the dialog; postCountdownTick uses it to leave
     * the Timer thread.
     */
    private Handler handler = new Handler();

    /**
     * Kept with callerNumber so that a confirmed bind retry can resend the same code.
     */
    String codeText = null;

    LoginResultListener loginCallback;

    /**
     * Bind mode sent to BindAccountLogin; LoginDialogCallback sets it to 2 before retrying after
     * the 2108 prompt.
     */
    String loginMode = "1";
    
    View clearButton;

    BindAccountLogin bindRequest;

    public InputCallerDialog(Context context, int logintype, LoginResultListener callBack) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        loginType = logintype;
        loginCallback = callBack;
        // Suggestions load before initViews, which builds the autocomplete adapter from them.
        loadOldCallers();
        initViews();
        int height = MyApplication.getInstance().getScreenSize().height;
        // The top padding pushes the content down by a fifth of the screen height, e.g. 384 px on
        // a 1920 px tall screen.
        rootLayout.setPadding(0, height * 1 / 5, 0, 0);
        InputMethodUtils.toggleKeyboardDelayed(this.context);

        // Watching starts only when a code is requested; until then the dialog is only registered
        // as the listener.
        AppStackManager.getInstance().stopWatching();
        AppStackManager.getInstance().setListener(this);
    }

    final void showProgress(int timeout, boolean cancelable, int tag) {
        // A new progress dialog is made only when none is showing, so a second call while one is
        // visible keeps the first one and its tag.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            progressDialog = new TimeoutDialog(context, timeout);
            progressDialog.setTag(tag);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(this);
            progressDialog.setOnTimeoutListener(this);
            progressDialog.show();
        }
    }

    private boolean addCaller(String callerNum) {
        // Only 11-character numbers are kept; an equal existing entry returns false, so the caller
        // skips rebuilding the adapter.
        if (callerNum != null && callerNum.trim().length() == 11) {
            int count = oldCallers.size();
            int i = 0;
            for (i = 0; i < count; i++) {
                String oldNum = (String) (oldCallers.get(i));
                if (oldNum.equals(callerNum)) {
                    return false;
                }
            }
            oldCallers.add(callerNum);
            saveCallers();
            return true;
        }
        return false;
    }

    // Hides the middle four digits of the phone number
    private String maskPhone(String number) {
        // For an 11-digit number the result is the first 3 digits, four asterisks, then the last 4
        // digits.
        StringBuffer sb = new StringBuffer(number.substring(0, 3));
        sb.append("****");
        sb.append(number.substring(7));
        return sb.toString();
    }

    /**
     * callerDialog stays null until the end of this method; show relies on that to rebuild after
     * a dismiss.
     */
    private void initViews() {
        callerDialog = null;
        View container = inflater.inflate(R.layout.input_caller_dialog_layout, null);
        titleView = (TextView) container.findViewById(R.id.input_caller_title);
        titleView.setText(R.string.phone_bind_setcoloringtitle);
        rootLayout = (LinearLayout) container.findViewById(R.id.input_caller_root_layout);
        centerLayout = container.findViewById(R.id.input_caller_center_layout);
        callerEdit = (AutoCompleteTextView) container.findViewById(R.id.input_caller_numedit);
        callerEdit.setThreshold(1);  
        callerEdit.setOnFocusChangeListener(new InputCallerFocusListener(this));
        clearButton = container.findViewById(R.id.clear_edit);

        callerEdit.addTextChangedListener(new CallerTextWatcher(this));

        codeLayout = (RelativeLayout) container.findViewById(R.id.input_caller_codeedit_layout);
        codeEdit = (EditText) container.findViewById(R.id.input_caller_codeedit);

        getCodeAgainButton = (TextView) container.findViewById(R.id.input_caller_get_code_again_btn);
        codeTimeView = (TextView) container.findViewById(R.id.input_caller_get_code_time);
        // Stays hidden until the first code request makes it visible.
        codeTimeView.setVisibility(View.INVISIBLE);
        getCodeAgainButton.setOnClickListener(this);

        okButton = container.findViewById(R.id.dlg_ok);
        cancelButton = container.findViewById(R.id.dlg_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // May switch straight to the code step when savedCaller holds a number.
        fillSavedCaller();
        
        callerDialog = new BaseDialog(context);
        callerDialog.setContentView(container);
        callerDialog.setCancelable(true);
        callerDialog.setOnCancelListener(this);
        callerDialog.setOnDismissListener(this);
        refreshCallerAdapter();
    }

    private void fillSavedCaller() {
        // A blank savedCaller starts at the number step with the code field gone; otherwise the
        // number is prefilled and focus moves to the code field.
        if (savedCaller == null || "".equals(savedCaller.trim())) {
            codeLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.INVISIBLE);
            codeVisible = false;
            return;
        }
        codeLayout.setVisibility(View.VISIBLE);
        callerEdit.setText(savedCaller);
        clearButton.setVisibility(View.VISIBLE);
        codeEdit.requestFocus();

        codeVisible = true;
    }

    private void requestRandomCode() {
        // The code field is emptied so it waits for the code of this new request.
        codeEdit.setText("");
        callerNumber = callerEdit.getText().toString().trim();

        // A wrong length toasts and returns before the countdown, the preference write or the
        // request happen.
        if (callerNumber == null || callerNumber.length() != 11) {
            Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }

        countdownSeconds = 60;

        // A countdown still running (its progress dialog was cancelled) stops before the new one.
        stopTimers();
        countdownTimer = new Timer();
        countdownTask = new CountdownTimerTask(this);

        // Zero delay and a 1000 ms period: the first tick shows 60 at once, and a new value
        // follows each second.
        countdownTimer.schedule(countdownTask, 0, 1000);

        codeTimeView.setVisibility(View.VISIBLE);
        getCodeAgainButton.setVisibility(View.INVISIBLE);

        // From here AppStackManager watches; onDismiss stops it again.
        AppStackManager.getInstance().startWatching();

        boolean added = addCaller(callerNumber);
        if (added) {
            refreshCallerAdapter();
        }

        RandomCodeRequest request = new RandomCodeRequest();
        request.setPhoneNumber(callerNumber);
        request.setType("login");
        request.setOperation("getsm");

        pendingRequest = HttpRequestSender.sendRequest(request, this, request.getPostContent(), context);
        // Tag 0 marks this progress dialog as the code request's for onCancel and onTimeout.
        showProgress(TimeoutDialog.getDefaultTimeout(), true, 0);
    }

    private void submitLogin() {
        callerNumber = callerEdit.getText().toString().trim();
        codeText = codeEdit.getText().toString().trim();

        if (callerNumber == null || callerNumber.length() != 11) {
            Toast.makeText(context, R.string.please_input_correct_phonenum, Toast.LENGTH_LONG).show();
            return;
        }

        if (codeText == null || "".equalsIgnoreCase(codeText)) {
            String message = String.format(context.getString(R.string.please_input_correct_randomcode));
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            return;
        }

        // The config also supplies the user id that the bind call sends.
        ConfigInfo info = ConfigManager.getInstance().getConfigInfo();
        // 如果当前用户已经登录，且输入的手机号和登录的手机号相同
        if (info.isLogin() && callerNumber.equals(info.getCaller())) {
            String message = String.format(context.getString(R.string.login_with_the_same_phone_no),
                    maskPhone(ConfigManager.getInstance().getConfigInfo().getCaller()));
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        // Both callbacks raise the progress dialog with tag 1 in onStart, so cancel and timeout
        // reach the running login.
        if (loginType == 0) {
            loginRequest = new LoginPresenter();
            loginRequest.login(context, "1", callerNumber, null, null, codeText,
                    new InputCallerLoginListener(this));
        } else {
            bindRequest = new BindAccountLogin();
            bindRequest.login(context, info.getUserId(), codeText, "1", callerNumber, null, null, loginMode,
                    new LoginDialogCallback(this));
        }

    }

    private void refreshCallerAdapter() {
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.textsearchitem, oldCallers);
        callerEdit.setAdapter(adapter);
    }

    private void loadOldCallers() {
        SharedPreferences preferences = context.getSharedPreferences("com.iflytek.ui.oldcallers",
                Context.MODE_PRIVATE);
        // Entries are stored as SIZE plus CALLER0, CALLER1 and so on; missing or non-11-character
        // values are skipped.
        int size = preferences.getInt("SIZE", 0);
        String caller = null;
        for (int i = 0; i < size; i++) {
            caller = preferences.getString("CALLER" + i, "");
            if (caller == null || caller.trim().length() != 11) {
                continue;
            }
            oldCallers.add(caller);
        }
    }

    final void showCodeLayout() {
        // Animates only on the first reveal; later successful code requests leave it visible as it
        // is.
        if (codeLayout.getVisibility() != View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.input_caller_anim);
            codeLayout.startAnimation(anim);
            codeLayout.setVisibility(View.VISIBLE);
            codeEdit.requestFocus();
            codeVisible = true;
        }
    }

    final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that the next showProgress builds a new dialog.
            progressDialog = null;
        }
    }

    private void onConfirm() {
        if (!codeVisible) {
            requestRandomCode();
        } else {
            submitLogin();
        }
    }

    ResultListener resultListener;

    final void postCountdownTick() {
        // Runs on the Timer thread; the Handler moves the view update onto its own looper.
        handler.post(new CountdownRunnable(this));
    }

    final void stopTimers() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    public void show() {
        if (callerDialog == null) {
            initViews();
            // onDismiss cleared the listener that fills in the received code.
            AppStackManager.getInstance().setListener(this);
        }
        callerDialog.show();
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Blank titles are ignored; a rebuild in show reapplies the default title, so a title set
     * before a dismiss is lost.
     */
    public void setTitle(String title) {
        if (TextLayoutUtils.isNotBlank(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Nulls callerDialog so the next show rebuilds it.
     */
    public void dismiss() {
        if (callerDialog != null) {
            callerDialog.dismiss();
            callerDialog = null;
        }
    }

    /**
     * Static, so it outlives a dialog object: set after a successful code request, and cleared on
     * login or bind success or when the 2108 prompt is declined.
     */
    public static String savedCaller = null;

    /**
     * Fills the code field; this is the callback that the AppStackManager listener registration
     * delivers a received code to.
     */
    @Override
    public void setCodeText(String text) {
        codeEdit.setText(text);
    }

    public void saveCallers() {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.iflytek.ui.oldcallers",
                Context.MODE_PRIVATE).edit();
        int size = oldCallers.size();
        // SIZE counts every entry, and each valid number keeps its own index, so skipped entries
        // leave gaps that loadOldCallers tolerates.
        editor.putInt("SIZE", size);
        String caller = null;
        for (int i = 0; i < size; i++) {
            caller = (String) oldCallers.get(i);
            if (caller == null || caller.trim().length() != 11) {
                continue;
            }
            editor.putString("CALLER" + i, caller);
        }
        editor.commit();
    }

    protected void resetCodeButton() {
        // Called when the countdown reaches 0 and on code request failures; it also stops the
        // timers.
        getCodeAgainButton.setEnabled(true);
        getCodeAgainButton.setVisibility(View.VISIBLE);
        codeTimeView.setVisibility(View.GONE);
        stopTimers();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Shared by the main dialog and the progress dialog; whichever is cancelled, the action
        // depends only on the current progress dialog's tag.
        if (progressDialog != null) {
            if (progressDialog.getTag() == 0) {
                if (pendingRequest != null) {
                    pendingRequest.cancel();
                    pendingRequest = null;
                }
            } else if (progressDialog.getTag() == 1) {
                if (loginRequest != null) {
                    loginRequest.cancel();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == getCodeAgainButton) {
            requestRandomCode();
        } else if (v == okButton) {
            onConfirm();
        } else if (v == cancelButton) {
            dismiss();
        }else if (v == clearButton) {
        	// Clearing both fields keeps the current step: codeVisible is unchanged, so confirm
        	// still submits while the code field is showing.
        	callerEdit.setText("");
        	codeEdit.setText("");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops code watching and drops the listener on every dismissal; show registers the
        // listener again after rebuilding.
        AppStackManager.getInstance().stopWatching();
        AppStackManager.getInstance().setListener(null);
    }

    /**
     * HTTP callbacks may arrive off the UI thread, so result handling is posted to the Activity;
     * the only request sent through HttpRequestSender here is the code request.
     */
    @Override
    public void onHttpRequestCompleted(BaseResult response, int sessionId) {
        ((Activity) context).runOnUiThread(new RandomCodeResultRunnable(this, response));
    }

    /**
     * Errors take the same route to the UI thread and end in NetworkErrorRunnable.
     */
    @Override
    public void onHttpRequestError(int sessionId, int errorType, String errorMsg) {
        ((Activity) context).runOnUiThread(new NetworkErrorRunnable(this));
    }

    @Override
    public void onTimeout(TimeoutDialog dialog, int sessionId) {
        if(dialog!=null) {
            dialog.cancel();
        }
        // sessionId matches the tag given to showProgress: 1 cancels the login and 0 cancels the
        // code request.
        if(sessionId==1) {
            if(loginRequest!=null) {
                loginRequest.cancel();
            }
        } else if(sessionId==0) {
            if(pendingRequest!=null) {
                pendingRequest.cancel();
                pendingRequest = null;
            }
        }
        Toast.makeText(context, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }
}
