/*
 * Keeps one process-wide manager that creates and tracks the single current dialog and forwards
 * lifecycle calls to it. show() picks the dialog class bound to a DialogType, builds it by
 * reflection and shows it with the caller's arguments. The dialog clears the manager's reference
 * through FinalizeDialogInstance() when it is dismissed. Activity callbacks such as onPause(),
 * onResume() and locale changes are forwarded only while a dialog is held.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
* @file 	DialogManager.java
* @brief 	DialogManager를 통해 기본다이얼로그를 사용할 수 있다.
* 			Activity onResume,onPause()에서
* 			DialogManager.instance 통해 공통적으로 사용할 수 있다.
 * 
 * @see		DialogManager.instance().onResume()
			DialogManager.instance().onPause() 
 * 
 */
public class DialogManager implements Finalizable{
	/**
	 * Created lazily on the first instance() call.
	 */
	private static DialogManager sInstance;

	public static DialogManager instance(){
		if(sInstance == null)
			sInstance = new DialogManager();

		return sInstance;
	}

	@Override
	public void FinalizeDialogInstance() {
		// Called from the dialog's dismiss listener. After this, isShowing() and isValidType()
		// report false.
		mDialogInstance = null;
	}

	public interface Dialogable{
		void onPause();
		void onResume();
		void show(Object... a_args);
		void cancel();
		void dismiss();
		boolean isShowing();
		void onLocaleChanged();
	}

	/**
	 * Each constant names the class show() instantiates. That class must declare a constructor
	 * taking Context, DialogType and DialogManager.
	 */
	public enum DialogType {
		SEARCH_RESULT(OneButtonDialog.class),
		REPLACE_RESULT(OneButtonDialog.class),
		PROTECT_READ_ONLY(OneButtonDialog.class),
		SHEET_MERGE(TwoButtonDialog.class),
		SHEET_DELETE(TwoButtonDialog.class),
		WRITE_PASSWORD_ONLY(OneButtonDialog.class),
		READ_PASSWORD_ONLY(OneButtonDialog.class),
		EDIT_PROTECT(OneButtonDialog.class),
		PRINT_NO_CONTENT(OneButtonDialog.class),
		CLOUD_ERROR(OneButtonDialog.class);		// 컨텐츠 오픈 실패 다이어로그

		private Class mClass;

		DialogType(Class a_class) {
			mClass = a_class;
		}

		public Class getDialogClass(){
			return mClass;
		}
	}

	private Dialogable mDialogInstance;
	private DialogType mType;

	public void onPause() {
		if(mDialogInstance != null)
			mDialogInstance.onPause();
	}

	public void onResume() {
		if(mDialogInstance != null)
			mDialogInstance.onResume();
	}

	public void onDismiss(){
		if(mDialogInstance != null)
			mDialogInstance.dismiss();
	}

	public void onCancel(){
		// Unlike onDismiss(), this cancels only a dialog that is on screen.
		if(isShowing())
			mDialogInstance.cancel();
	}

	public void onLocaleChanged(){
		if(mDialogInstance != null)
			mDialogInstance.onLocaleChanged();
	}

	public boolean isShowing(){
		return (mDialogInstance == null) ? false : mDialogInstance.isShowing();
	}

	/**
	 * True only while an undismissed dialog exists and it was shown for a_type. For example, after
	 * SHEET_DELETE is shown, SHEET_DELETE gives true and SHEET_MERGE gives false.
	 */
	public boolean isValidType(DialogType a_type){
		boolean isVaildInstance = (mDialogInstance != null) ? true : false;
		boolean isSameType = (mType == a_type) ? true:false;

		return (isVaildInstance&&isSameType)?true:false;
	}

	public void show(Context a_context, DialogType a_type, Object... a_args) {
		mType = a_type;
		// Replaces any previous reference without dismissing that dialog. sInstance is passed so
		// the new dialog reports its dismissal back here.
		mDialogInstance = create(a_context, a_type, sInstance);
		mDialogInstance.show(a_args);
	}

	private Dialogable create(Context a_context, DialogType a_type, DialogManager sInstance){
		try {
			Class clazz = a_type.getDialogClass();
			Constructor con = clazz.getDeclaredConstructor(Context.class,DialogType.class,DialogManager.class);
			// Also assigns the field directly. On any reflection failure the error is printed, and
			// null is stored and returned.
			mDialogInstance = (Dialogable)con.newInstance(a_context,a_type,sInstance);
		} catch (Exception e) {
			System.err.println(e.toString());
			mDialogInstance = null;
		}

		return mDialogInstance;
	}
}
