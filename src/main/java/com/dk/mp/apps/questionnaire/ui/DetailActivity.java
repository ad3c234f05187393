/*
 * Shows one questionnaire, lets the user answer it and submits the answers. onCreate reads the id,
 * title and end time from the intent and builds the fixed views, then getData posts to
 * apps/wjdc/detail, and on a non-empty result the handler inflates one block per question: option
 * rows for types 1 and 2, a text box for type 3. Answers live in ansMap keyed by question id, as a
 * comma-joined id list, a single id or typed text, while each question's que_state marks whether
 * it is answered. vali restyles the submit button after each change, and submit posts the answers
 * as JSON only when every required question is answered. A tip overlay hides while typing and
 * returns until the user closes it, which is remembered per questionnaire and user.
 */
package com.dk.mp.apps.questionnaire.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dk.mp.apps.questionnaire.R;
import com.dk.mp.apps.questionnaire.entity.Answer;
import com.dk.mp.apps.questionnaire.entity.Questition;
import com.dk.mp.apps.questionnaire.entity.Result;
import com.dk.mp.apps.questionnaire.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.dialog.AlertDialog;
import com.dk.mp.core.entity.LoginMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.BroadcastUtil;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is also the click listener for the close-tip image and the submit button.
 */
public class DetailActivity extends MyActivity implements View.OnClickListener {
	private LayoutInflater xInflater;
	/**
	 * Intent extras; wjid is the questionnaire id used in both requests and in the stored tip key.
	 */
	private String wjid, title, endtime;
	private List<Questition> list;
	private TextView txt_title, question_endtime;
	private Context mContext;
	private LinearLayout linear1, lly_content;
	private View que_view, ans_view;
	/**
	 * Per question, in the order of list, the option icons of that question, so
	 * imglist.get(i).get(j) is the icon of option j of question i.
	 */
	private ArrayList<ArrayList<ImageView>> imglist = new ArrayList<ArrayList<ImageView>>();
	/**
	 * Scratch list filled for the question being built in the handler, then added to imglist.
	 */
	private ArrayList<ImageView> imglist2;
	private Button submit;
	/**
	 * Answer per question id, seeded with "" for every question when the form is built and read
	 * as-is by submit.
	 */
	private Map<String, String> ansMap = new HashMap<String, String>();
	private CoreSharedPreferencesHelper helper;
	/**
	 * Stays "" when no logged-in user is found, and then closing the tip is not stored.
	 */
	private String uid = "";
	private ScrollView sview;
	private ImageView closed_img;
	private RelativeLayout hide_rlay;
	/**
	 * Whether the tip overlay may be shown again. It is false once the tip has been closed on this
	 * page, or was closed before for this questionnaire and user.
	 */
	private boolean flag = true;

	/**
	 * Created on the main thread, so handleMessage runs there; message 0 is sent by getData once
	 * list is filled.
	 */
	@SuppressLint({ "HandlerLeak", "InflateParams" })
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (int i = 0; i < list.size(); i++) {
					Questition q = list.get(i);
					// Seeding gives every question an entry even if it is never answered.
					ansMap.put(q.getId(), "");
					que_view = xInflater.inflate(R.layout.app_quesition, null);
					TextView txt_que = (TextView) que_view
							.findViewById(R.id.txt_question_item);
					String title = q.getTitle();
					// The suffix marks required or optional and single or multiple choice from
					// type and must; e.g. type "2" with must "true" gets the required multi-choice
					// suffix, while type "3" without must "true", or any other pairing, falls to
					// the plain optional suffix.
					if ("1".equals(q.getType()) && "true".equals(q.getMust())) {
						title += "（必填，单选）";
					} else if ("1".equals(q.getType())
							&& "false".equals(q.getMust())) {
						title += "（选填，单选）";
					} else if ("2".equals(q.getType())
							&& "false".equals(q.getMust())) {
						title += "（选填，复选）";
					} else if ("2".equals(q.getType())
							&& "true".equals(q.getMust())) {
						title += "（必填，复选）";
					} else if ("3".equals(q.getType())
							&& "true".equals(q.getMust())) {
						title += "（必填）";
					}else{
						title += "（选填）";
					}
					// Numbering is 1-based, so the first question shows as "1.".
					txt_que.setText((i + 1) + "." + title);
					List<Answer> as = q.getList();
					LinearLayout add_layout = (LinearLayout) que_view
							.findViewById(R.id.lly_answer);
					// A fresh list per question, so earlier entries in imglist are not changed.
					imglist2 = new ArrayList<ImageView>();
					if ("3".equals(q.getType())) {
						ans_view = xInflater.inflate(
								R.layout.app_answer_editview, null);
						final EditText wj_edit = (EditText) ans_view.findViewById(R.id.wj_edit);
						add_layout.addView(ans_view);
						wj_edit.setMaxLines(3);
						// The watcher keeps the question index i and writes through list and
						// ansMap rather than holding the view.
						wj_edit.addTextChangedListener(new myTextWatch(i));
						// Focus hides the tip; losing focus brings it back only while flag still
						// allows it.
						wj_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									hide_rlay.setVisibility(View.GONE);
								} else {
									if (flag) {
										hide_rlay.setVisibility(View.VISIBLE);
									}
								}
							}
						});
						wj_edit.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent motionEvent) {
								// While the box can scroll, the parent ScrollView is kept from
								// taking the gesture until the finger lifts; returning false still
								// lets the EditText handle the touch.
								if (canVerticalScroll(wj_edit)) {
									view.getParent().requestDisallowInterceptTouchEvent(true);
									if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
										view.getParent().requestDisallowInterceptTouchEvent(false);
									}
								}
								return false;
							}
						});
						wj_edit.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								hide_rlay.setVisibility(View.GONE);
							}
						});
					} else {
						// One row per option; index j matches both the answers list and imglist2,
						// which lets the click listener find the right icon.
						for (int j = 0; j < as.size(); j++) {
							Answer a = as.get(j);
							ans_view = xInflater.inflate(R.layout.app_answer,
									null);
							TextView txt_ans = (TextView) ans_view
									.findViewById(R.id.txt_answer_item);
							ImageView image = (ImageView) ans_view
									.findViewById(R.id.image);
							imglist2.add(image);
							txt_ans.setText(a.getTitle());
							LinearLayout lly_answer_size = (LinearLayout) ans_view
									.findViewById(R.id.lly_answer_size);
							lly_answer_size
									.setOnClickListener(new answerItemOnClickListener(i, j));
							add_layout.addView(ans_view);
						}
					}
					// Added even for type 3, where it stays empty, so index i in imglist lines up
					// with index i in list.
					imglist.add(imglist2);
					lly_content.addView(que_view);
					vali();
				}
				// The dialog shown in onCreate is hidden only after every question view is added.
				hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);
		mContext = this;
		setTitle("问卷调查");
		xInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		wjid = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		endtime = getIntent().getStringExtra("endtime");
		helper = new CoreSharedPreferencesHelper(mContext);
		// initView uses wjid, title, endtime and helper, so the extras and helper must be set
		// before it runs.
		initView();
		showProgressDialog();
		getData();
	}

	public void initView() {
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		txt_title = (TextView) findViewById(R.id.txt_title);
		lly_content = (LinearLayout) findViewById(R.id.lly_content);
		submit = (Button) findViewById(R.id.submit);
		question_endtime = (TextView) findViewById(R.id.question_endtime);
		closed_img = (ImageView) findViewById(R.id.closed_img);
		hide_rlay = (RelativeLayout) findViewById(R.id.hide_rlay);
		txt_title.setText(title);
		question_endtime.setText("此次问卷调查将在" + endtime + "结束");
		closed_img.setOnClickListener(this);
		submit.setOnClickListener(this);
		sview = (ScrollView) findViewById(R.id.scroolview_id);
		LoginMsg loginMsg = helper.getLoginMsg();
		if (loginMsg != null && StringUtils.isNotEmpty(loginMsg.getUid())) {
			uid = loginMsg.getUid();
			// A stored value under wjid+uid, e.g. key "12a" for id "12" and user "a", means the
			// tip was closed before, so it stays hidden on this page.
			if(helper.getValue(wjid+uid)!=null){
				hide_rlay.setVisibility(View.GONE);
				flag = false;
			}else{
				hide_rlay.setVisibility(View.VISIBLE);
				flag = true;
			}
			
		}
		// Touching the scroll area closes an active keyboard and brings the tip back unless it was
		// closed.
		sview.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(sview.getWindowToken(), 0);
					if (flag) {
						hide_rlay.setVisibility(View.VISIBLE);
					}
				}
				// Returning false lets the ScrollView still scroll on the same touch.
				return false;
			}
		});

	}

	public void getData() {
		// The id goes in the query string and the post body is null.
		HttpClientUtil.post("apps/wjdc/detail?id=" + wjid, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						list = HttpUtil.getDetail(responseInfo);
						// An empty list, including one from a failed parse, shows the no-data
						// state instead of the form.
						if (list.size() > 0) {
							// The form container is shown first, and the handler then fills
							// lly_content inside it.
							linear1.setVisibility(View.VISIBLE);
							mHandler.sendEmptyMessage(0);
						} else {
							hideProgressDialog();
							setNoDate(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						hideProgressDialog();
						setErrorDate(null);
					}
				});
	}

	/**
	 * Handles a click on option j of question i, updating its icon, the option's ans_state, the
	 * question's que_state and ansMap together.
	 */
	class answerItemOnClickListener implements View.OnClickListener {
		private int i, j;

		public answerItemOnClickListener(int i, int j) {
			this.i = i;
			this.j = j;
		}

		@Override
		public void onClick(View v) {
			List<Answer> answers = list.get(i).getList();
			if (list.get(i).getType().equals("2")) {
				String hd = ansMap.get(list.get(i).getId());
				// Multi-choice toggle: an unselected option is checked and its id appended, e.g.
				// "a1" plus "a3" gives "a1,a3".
				if (answers.get(j).getAns_state() == 0) {
					imglist.get(i)
							.get(j)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.checkbox_check));
					answers.get(j).setAns_state(1);
					if (StringUtils.isNotEmpty(hd)) {
						ansMap.put(list.get(i).getId(), hd + "," + answers.get(j).getId());
					} else {
						ansMap.put(list.get(i).getId(), answers.get(j).getId());
					}
				} else {
					imglist.get(i)
							.get(j)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.checkbox_no));
					answers.get(j).setAns_state(0);
					// Rebuilds the id list without this option: "a1,a3,a4" minus "a3" gives
					// "a1,a4," and the trailing comma is then cut to "a1,a4".
					String select="";
					if (StringUtils.isNotEmpty(hd)){
						String[] hds =hd.split(",");
						for(int x=0;x<hds.length;x++){
							if(!answers.get(j).getId().equals(hds[x])){
								select+=hds[x]+",";
							}
						}
						if(StringUtils.isNotEmpty(select)){
							select=select.substring(0,select.length()-1);
						}
					}
					ansMap.put(list.get(i).getId(), select);
				}
				// que_state becomes 1 at the first selected option and stays 0 when none is
				// selected.
				for (int z = 0; z < answers.size(); z++) {
					if (answers.get(z).getAns_state() == 1) {
						list.get(i).setQue_state(1);
						break;
					} else {
						list.get(i).setQue_state(0);
					}
				}
			} else if (list.get(i).getType().equals("1")) {
				// Single choice: every icon is cleared and every other option is unselected, while
				// option j keeps its state so the toggle below can tell whether it was already
				// chosen.
				for (int z = 0; z < answers.size(); z++) {
					imglist.get(i)
							.get(z)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.checkbox_no));
					list.get(i).setQue_state(0);
					if (!list.get(i).getList().get(j).getId()
							.equals(answers.get(z).getId())) {
						answers.get(z).setAns_state(0);
					}
				}
				// An unselected option becomes the only choice; clicking the chosen option again
				// clears the answer to "".
				if (answers.get(j).getAns_state() == 0) {
					imglist.get(i)
							.get(j)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.checkbox_check));
					answers.get(j).setAns_state(1);
					list.get(i).setQue_state(1);
					ansMap.put(list.get(i).getId(), answers.get(j).getId());
				} else {
					imglist.get(i)
							.get(j)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.checkbox_no));
					answers.get(j).setAns_state(0);
					list.get(i).setQue_state(0);
					ansMap.put(list.get(i).getId(), "");
				}

			}
			// The button style is refreshed after every option click, then an open keyboard is
			// closed as on the scroll area.
			vali();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(sview.getWindowToken(), 0);
				if (flag) {
					hide_rlay.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.closed_img) {
			hide_rlay.setVisibility(View.GONE);
			// The closed state is stored only when a user id is known, but flag is cleared for
			// this page in both cases.
			if (StringUtils.isNotEmpty(uid)) {
				helper.setValue(wjid+uid, "true");
			}
			flag = false;
		} else if (v.getId() == R.id.submit) {
			// Same required check as vali; tapping submit with a required question still
			// unanswered does nothing.
			boolean isState = true;
			for (int i = 0; i < list.size(); i++) {
				Questition qs = list.get(i);
				if (qs.getQue_state() == 0 && "true".equals(qs.getMust())) {
					isState = false;
					break;
				}
			}
			if (isState) {
				submit();
			}
		}
	}

	/**
	 * Builds one Result per question from its id, type and ansMap entry, serialises them with Gson
	 * and posts them as "result" next to "id".
	 */
	private void submit() {
		showProgressDialog();
		Map<String,String> map = new HashMap<String,String>();
		map.put("id", wjid);
		List<Result> results =new ArrayList<Result>();
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				Result result = new Result();
				Questition q = list.get(i);
				result.setId(q.getId());
				result.setType(q.getType());
				result.setResult(ansMap.get(q.getId()));
				results.add(result);
			}
		}
		Gson gson = new Gson();
		String json = gson.toJson(results);
		map.put("result", json);
		HttpClientUtil.post("apps/wjdc/submit",map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideProgressDialog();
				Map<String, Object> map = HttpUtil.getSubmitResult(responseInfo);
				// Success only when the map holds "data" true: the list page is then told to
				// refresh and this page closes; a false or empty result only hides the dialog.
				if (!map.isEmpty()&&(Boolean)map.get("data")) {
					BroadcastUtil.sendBroadcast(mContext,ListActivity.ACTION_REFRESH);
					showMessage("操作成功");
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				hideProgressDialog();
				showMessage("操作失败");
			}
		});
	}

	/**
	 * Uses the gray drawable when every required question has que_state 1 and the tro_line colour
	 * otherwise; it only restyles and does not enable or disable the button.
	 */
	public void vali() {
		boolean isState = true;
		for (int i = 0; i < list.size(); i++) {
			Questition qs = list.get(i);
			if (qs.getQue_state() == 0 && "true".equals(qs.getMust())) {
				isState = false;
				break;
			}
		}
		if (isState) {
			submit.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_gray));
		} else {
			submit.setBackgroundColor(getResources()
					.getColor(R.color.tro_line));
		}
	}

	// 退出时的处理
	@Override
	public void back() {
		// Back asks for confirmation, and the page finishes only from the dialog's button.
		AlertDialog alertDialog = new AlertDialog(mContext);
		alertDialog.show(null, "确定退出问卷调查？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Tracks the free-text answer of question i, the index given when its box was built.
	 */
	class myTextWatch implements TextWatcher {
		private int i;

		public myTextWatch(int i) {
			this.i = i;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any non-empty text counts as answered; at 500 characters or more a message is shown,
			// but the text is still stored below.
			if (s.toString().length() > 0) {
				list.get(i).setQue_state(1);
				if (s.toString().length() >= 500) {
					showMessage("字数不能超过500字");
				}
			} else {
				list.get(i).setQue_state(0);
			}
			// The text is stored on every change, so clearing the box stores "" and marks the
			// question unanswered.
			ansMap.put(list.get(i).getId(), s.toString());
			vali();
		}
	}

	/**
	 * 滚动当EditText的内容大于它的高度的时候，可以触他的滚动事件
	 */
	private boolean canVerticalScroll(EditText editText) {
		// scrollRange is the full text layout height and scrollExtent the visible inner height;
		// e.g. layout 300 and view 120 with paddings of 10 each give extent 100 and difference
		// 200, so the box counts as scrollable for scrollY 0 through 198.
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight()
				- editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		// Text shorter than the box gives a negative difference, and with scrollY 0 the result is
		// false.
		return scrollDifference != 0
				&& (scrollY > 0 || scrollY < scrollDifference - 1);
	}
}
