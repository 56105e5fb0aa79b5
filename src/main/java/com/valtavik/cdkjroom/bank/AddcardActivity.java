/*
 * Collects a card holder name, a bank card number and an identity card number to bind a bank card
 * to the current user, and passes the request to AddcardPresenter. Once the card number has at
 * least six characters, the bank name field is filled with what BankInfo.getNameOfBank returns for
 * it. Right-edge icons inside the name and card number fields act as buttons: the first opens an
 * explanation dialog and the second clears the field. bind validates the input in a fixed order
 * before sending. The activity is also the IAddcardView that the presenter reports to for toasts,
 * loading and completion.
 */
package com.valtavik.cdkjroom.bank;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavik.cdkjroom.R;
import com.valtavik.cdkjroom.utils.IdCardUtil;
import com.valtavik.cdkjroom.utils.LazyUtil;
import com.valtavik.cdkjroom.utils.Utils;

public class AddcardActivity extends Activity implements IAddcardView {

	private EditText mEdtCardno, mEdtIdcard, mEdtCarduser;
	private final int SCAN_CARDNO_CODE = 1001;
	private Dialog loadView;
	private AddcardPresenter presenter;
	private EditText edBankName;
	private String lastString;
	private int deleteSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcard);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// presenter is created at the end of initViews, which onCreate runs, so it exists by the
		// time the activity is destroyed.
		presenter.cancelAll();
	}

	private void initViews() {
		String userId = Utils.getUserId(this);
		// Only warns when no user id is stored. Setup continues, and bind checks the id again
		// before sending.
		if (TextUtils.isEmpty(userId)) {
			Toast.makeText(this, getString(R.string.innerErr),
					Toast.LENGTH_SHORT).show();
		}

		mEdtCarduser = (EditText) findViewById(R.id.edt_addcard_card_user);
		mEdtCardno = (EditText) findViewById(R.id.edt_addcard_card_no);
		mEdtIdcard = (EditText) findViewById(R.id.edt_addcard_id_card);
		edBankName = (EditText) findViewById(R.id.ed_khyh);
		Button button = (Button) findViewById(R.id.btn_addcard_bind);

		ImageView mIvBack = (ImageView) findViewById(R.id.title_back);
		TextView mTvTitle = (TextView) findViewById(R.id.title_text);

		// Index 2 of getCompoundDrawables is the right-hand drawable. Without one, or on any
		// action other than ACTION_UP, the touch is left to the EditText.
		mEdtCarduser.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				Drawable drawable = mEdtCarduser.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				// 如果不是抬起事件
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				// A tap counts as an icon tap when x is past the icon's left edge: width 600,
				// right padding 20 and icon width 48 give a hit for x above 532. Returning true
				// consumes the touch, so the EditText does not also handle it.
				if (event.getX() > mEdtCarduser.getWidth()
						- mEdtCarduser.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					alertInfo();
					flag = true;
				}
				return flag;
			}
		});

		mEdtCardno.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				Drawable drawable = mEdtCardno.getCompoundDrawables()[2];
				if (drawable == null)
					return false;
				// 如果不是抬起事件
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;
				if (event.getX() > mEdtCardno.getWidth()
						- mEdtCardno.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					// The text is cleared only when it is non-empty, but every tap on the icon is
					// consumed.
					String cardNo = mEdtCardno.getText().toString().trim();
					if (!TextUtils.isEmpty(cardNo)) {
						mEdtCardno.setText(null);
					}
					flag = true;
				}
				return flag;
			}
		});

		mEdtCardno.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String editTextContent = mEdtCardno.getText().toString()
						.trim();
				// A lookup needs at least six trimmed characters. Below that the bank name is
				// cleared, so deleting digits removes a stale name.
				if (editTextContent.length() >= 6) {
					String name = BankInfo.getNameOfBank(editTextContent);
					edBankName.setText(name);
				} else {
					edBankName.setText(null);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mTvTitle.setText(R.string.bindCard);

		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		presenter = new AddcardPresenter(this);
	}

	/**
	 * Reads and trims all three fields, then sends only if validation passes and a user id exists.
	 * The app version name travels with the request as a header.
	 */
	public void bind(View view) {
		String userName = mEdtCarduser.getText().toString().trim();
		String cardNo = mEdtCardno.getText().toString().trim();
		String idCard = mEdtIdcard.getText().toString().trim();
		if (!canBind(userName, cardNo, idCard)) {
			return;
		} else {
			String userId = Utils.getUserId(this);
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(this, getString(R.string.innerErr),
						Toast.LENGTH_SHORT).show();
			} else {
				// 开始绑定
				presenter.bindCard(idCard, cardNo, userName, userId,
						Utils.getVersionName(this), this);
			}
		}
	}

	/**
	 * Checks run in this order: name present, id card present, id card valid, card number present.
	 * They stop at the first failure with a single toast. IdCardUtil.isCorrect must return 0 for
	 * the id to pass, and the card number is only checked for emptiness.
	 */
	private boolean canBind(String userName, String cardNo, String idCard) {
		boolean canBind = false;
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(this, getString(R.string.userNameIsNull),
					Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(idCard)) {
				Toast.makeText(this, getString(R.string.idCardIsNull),
						Toast.LENGTH_SHORT).show();
			} else {
				// 判断身份证是否合法
				IdCardUtil idCardUtil = new IdCardUtil(idCard);
				int temp = idCardUtil.isCorrect();
				if (temp != 0) {
					Toast.makeText(this, getString(R.string.idCardNoMatch),
							Toast.LENGTH_LONG).show();
				} else {
					if (TextUtils.isEmpty(cardNo)) {
						Toast.makeText(this, getString(R.string.cardNoIsNull),
								Toast.LENGTH_SHORT).show();
					} else {
						canBind = true;
					}
				}
			}

		}
		return canBind;
	}

	private void alertInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.cardUserAlert);
		builder.setMessage(R.string.cardUserInfo);
		builder.setNegativeButton(R.string.iKnow, null);
		builder.show();
	}

	@Override
	public void showLoadView() {
		// The dialog is built once and reused, and show is skipped when it is already visible, so
		// repeated calls do not stack dialogs.
		if (loadView == null) {
			loadView = LazyUtil.showLoading(this);
		}
		if (!loadView.isShowing()) {
			loadView.show();
		}
	}

	@Override
	public void hideLoadView() {
		if (loadView != null) {
			if (loadView.isShowing()) {
				loadView.dismiss();
			}
		}
	}

	@Override
	public void showToast(final String message) {
		// Posted to the UI thread, so callers on any thread can use it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AddcardActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void bindComplete() {
		// Reports RESULT_OK to the starting activity before closing.
		this.setResult(RESULT_OK);
		finish();
	}
}
