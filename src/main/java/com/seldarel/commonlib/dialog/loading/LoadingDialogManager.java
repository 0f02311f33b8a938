/*
 * Keeps at most one loading dialog alive through a lazily created singleton. Each createAndShow or
 * createLoadingDialog call first dismisses the current dialog, builds a new one with
 * LoadingDialog.Builder and stores it in mLoadingDialog. That field is set back to null by
 * dismiss() and by the wrapped dismiss listener. The cancelable setters act on whatever dialog is
 * current and do nothing when there is none.
 */
package com.seldarel.commonlib.dialog.loading;

import android.app.Activity;
import android.content.DialogInterface;

public class LoadingDialogManager {

    private static LoadingDialogManager instance;
    /**
     * The one dialog currently managed; it is null after dismiss() or after the user has closed
     * the current dialog.
     */
    private volatile LoadingDialog mLoadingDialog;

    private LoadingDialogManager() {
    }


    /**
     * The instance is created on the first call and returned unchanged afterwards.
     */
    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public LoadingDialog createAndShow(Activity activity, String text) {
        // Passes null for both listeners, so only the manager's own bookkeeping runs on dismiss.
        return createAndShow(activity,text,null,null);
    }

    /**
     * 创建并显示dialog，之前的dialog会先被释放
     * @param text 提示文字
     */
    public LoadingDialog createAndShow(Activity activity, String text, DialogInterface.OnCancelListener onCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        createLoadingDialog(activity, text, onCancelListener,onDismissListener);
        // Builder.create() has already shown the dialog, so the isShowing check in show() turns
        // this call into a no-op here.
        show();
        return mLoadingDialog;
    }



    public LoadingDialog createAndShow(Activity activity,boolean cancelable ,String text) {

        createLoadingDialog(activity,text,null,null);
        show();
        // These calls run after creation and override the setCancelable(true) from
        // createLoadingDialog; one flag drives both the back key and outside touches.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        return mLoadingDialog;
    }




    public LoadingDialog createAndShow(Activity activity,boolean cancelable ,String text,String videoTitle) {
        createLoadingDialog(activity, text, videoTitle, null,null);
        show();
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return mLoadingDialog;
    }



    /**
     * 创建 mDialog
     */
    public LoadingDialog createLoadingDialog(Activity activity, String text, DialogInterface.OnCancelListener onCancelListener, final DialogInterface.OnDismissListener onDismissListener) {
        dismiss();
        // The dialog is already on screen when create() returns, and the listeners below are
        // attached after that.
        mLoadingDialog = new LoadingDialog.Builder(activity).setTextTips(text).create();
        mLoadingDialog.setOnCancelListener(onCancelListener);
        // The identity check means a dismiss callback from a replaced dialog that runs after the
        // new one was stored does not clear the new one, because mLoadingDialog no longer equals
        // it.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dialog closed by the user (back or outside) is released as dismiss() does.
                if (mLoadingDialog == dialog) {
                    mLoadingDialog = null;
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
        // Sets cancelable explicitly; callers that need another value change it afterwards, as the
        // boolean createAndShow overloads do.
        mLoadingDialog.setCancelable(true);
        return mLoadingDialog;
    }


    /**
     * 创建 mDialog
     */
    public LoadingDialog createLoadingDialog(Activity activity, String text, String videoTitle, DialogInterface.OnCancelListener onCancelListener, final DialogInterface.OnDismissListener onDismissListener) {
        dismiss();
        // When text is empty, videoTitle is dropped as well; see Builder.create.
        mLoadingDialog = new LoadingDialog.Builder(activity).setTextTips(text,videoTitle).create();
        mLoadingDialog.setOnCancelListener(onCancelListener);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A dialog closed by the user (back or outside) is released as dismiss() does.
                if (mLoadingDialog == dialog) {
                    mLoadingDialog = null;
                }
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
            }
        });
        mLoadingDialog.setCancelable(true);

        return mLoadingDialog;
    }

    private void show() {
        // Skips both a null dialog and one already showing, so an extra show() call does nothing.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }


    /**
     * 释放资源
     */
    public void dismiss() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Cleared so that later setter calls and getLoadingDialog see no dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed for the dialog call.
     */
    public void setCancelable(Boolean cancel) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setCancelable(cancel);
        }
    }

    public void setCanceledOnTouchOutside(Boolean canceledOnTouchOutside) {
        if (mLoadingDialog != null) {
            mLoadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /**
     * Returns null when no dialog is current.
     */
    public LoadingDialog getLoadingDialog() {
        return mLoadingDialog;
    }

}
