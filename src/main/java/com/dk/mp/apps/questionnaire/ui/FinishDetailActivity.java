/*
 * Shows a read-only view of one questionnaire's questions and the user's answers. onCreate reads
 * the "id", "title" and "type" extras, sets up the views, shows a progress dialog and posts the id
 * to "apps/wjdc/detail". On a non-empty result the parsed questions are stored in list, and
 * message 0 to mHandler inflates one row per question into lly_content and then closes the dialog.
 * A type of "db" shows every option unchecked and shows an expiry tip in the footer; any other
 * type marks the options the user chose.
 */
package com.dk.mp.apps.questionnaire.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dk.mp.apps.questionnaire.R;
import com.dk.mp.apps.questionnaire.entity.Answer;
import com.dk.mp.apps.questionnaire.entity.Questition;
import com.dk.mp.apps.questionnaire.http.HttpUtil;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinishDetailActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Scratch references that are reassigned for each inflated question and option row.
	 */
	private View que_view,ans_view;
	private LayoutInflater xInflater;//获得填充器
	private Button submit;

	private String wjid,title,type;

	private List<Questition> list;
	private LinearLayout lly_content;
	private TextView txt_title;
	private ImageView closed_img;
	private RelativeLayout hide_rlay;
	private TextView question_endtime;
	private LinearLayout linear1;

	@SuppressLint({"HandlerLeak", "InflateParams"})
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				// Runs only after getData has filled list, so list is never null here.
				for(int i=0;i<list.size();i++){
					Questition q=list.get(i);

					que_view = xInflater.inflate(R.layout.app_quesition, null);//获得界面视图
					TextView txt_que=(TextView)que_view.findViewById(R.id.txt_question_item);
					String title=q.getTitle();
					// The suffix comes from type ("1" single choice, "2" multiple choice, "3" free
					// text) and must. For example, type "2" with must "true" as the third question
					// shows "3.Title（必填，复选）". Any pair not matched, such as type "3" with must
					// "false", gets "（选填）".
					if("1".equals(q.getType())&&"true".equals(q.getMust())){
						title+="（必填，单选）";
					}else if("1".equals(q.getType())&&"false".equals(q.getMust())){
						title+="（选填，单选）";
					}else if("2".equals(q.getType())&&"false".equals(q.getMust())){
						title+="（选填，复选）";
					}else if("2".equals(q.getType())&&"true".equals(q.getMust())){
						title+="（必填，复选）";
					}else if("3".equals(q.getType())&&"true".equals(q.getMust())){
						title+="（必填）";
					}else{
						title+="（选填）";
					}
					txt_que.setText((i+1)+"."+title);

					List<Answer> as=q.getList();//答案

					LinearLayout add_layout = (LinearLayout)que_view.findViewById(R.id.lly_answer);

					if("3".equals(q.getType())){//主观题
						// A free-text question with an empty answer gets no answer row, so only
						// its title shows.
						if(StringUtils.isNotEmpty(q.getAnwser())){
							ans_view = xInflater.inflate(R.layout.app_answer_editview,null);

							EditText wj_edit=(EditText)ans_view.findViewById(R.id.wj_edit);
							wj_edit.setText(q.getAnwser());
							// Disabled so the stored answer can be read but not edited.
							wj_edit.setEnabled(false);

							add_layout.addView(ans_view);
						}
					}else{
						for(int j=0;j<as.size();j++){
							Answer a=as.get(j);

							ans_view = xInflater.inflate(R.layout.app_answer, null);
							TextView txt_ans=(TextView)ans_view.findViewById(R.id.txt_answer_item);
							ImageView image=(ImageView)ans_view.findViewById(R.id.image);
							// For "db" every option gets the checkbox_not image whatever
							// hasAnwsere says. Otherwise an option with hasAnwsere "true" is
							// checked and all others are unchecked.
							if("db".equals(type)){
								image.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_not));
								txt_ans.setText(a.getTitle());
							}else{
								if("true".equals(a.getHasAnwsere())){
									image.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_check));
								}else{
									image.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_no));
								}
								txt_ans.setText(a.getTitle());
							}

							add_layout.addView(ans_view);
						}
					}

					lly_content.addView(que_view);
				}
				// The dialog opened in onCreate closes here for the non-empty case and in
				// getData's other branches for the rest.
				hideProgressDialog();
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail);

		setTitle("问卷调查");

		xInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// "type" must be read before initView, because showFooterTip and the handler both branch
		// on it.
		wjid=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		type=getIntent().getStringExtra("type");

		initView();

		showProgressDialog();

		getData();

	}

	public void initView(){
		linear1=(LinearLayout)findViewById(R.id.linear1);
		submit=(Button)findViewById(R.id.submit);
		// Submit is always hidden, because answers on this screen are read-only.
		submit.setVisibility(View.GONE);
		txt_title = (TextView)findViewById(R.id.txt_title);
		lly_content = (LinearLayout)findViewById(R.id.lly_content);
		closed_img=(ImageView)findViewById(R.id.closed_img);

		hide_rlay = (RelativeLayout)findViewById(R.id.hide_rlay);
		question_endtime=(TextView)findViewById(R.id.question_endtime);

		txt_title.setText(title);
		closed_img.setOnClickListener(this);
		showFooterTip();
	}

	public void getData(){

		Map<String,String> param=new HashMap<String,String>();
		param.put("id", wjid);
		HttpClientUtil.post("apps/wjdc/detail",param,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				list=HttpUtil.getDetail(responseInfo);
				// An empty result shows the no-data state and never reaches the handler.
				if(list.size()>0){
					mHandler.sendEmptyMessage(0);
					linear1.setVisibility(View.VISIBLE);
				}else{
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

	@Override
	public void onClick(View v) {
		// The close icon only hides the footer tip; it does not close the screen.
		if(v.getId()==R.id.closed_img){
			hide_rlay.setVisibility(View.GONE);
		}
	}
	public void showFooterTip(){
		if("db".equals(type)){
			hide_rlay.setVisibility(View.VISIBLE);
			question_endtime.setText("此次问卷调查投票已过期");
		}else{
			hide_rlay.setVisibility(View.GONE);
		}
	}
	
}
