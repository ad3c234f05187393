/*
 * Lets the user pick a date on three cyclic wheels and returns it to the caller as a
 * year-month-day string under "date" with result code 1. The starting date comes from the "rq"
 * extra, or from today when that extra is empty. The year wheel spans "bef" years back to "aft"
 * years ahead of the current year. Scrolling the year or month rebuilds the day wheel for that
 * month's length, and each change refreshes the weekday label.
 */
package com.dk.mp.apps.customoa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dk.mp.apps.customoa.R;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.TimeUtils;
import com.dk.mp.core.view.widget.NumericWheelAdapter;
import com.dk.mp.core.view.widget.OnWheelScrollListener;
import com.dk.mp.core.view.widget.WheelView;

import java.util.Calendar;

public class HcglDatePickActivity extends MyActivity {
	
	private WheelView year;  
	private WheelView month;  
	private WheelView day;  
	private TextView rqText;
	private String rq = "";
	
	int curYear;  
	int curMonth;  
	int curDate;  
	/**
	 * Overwritten with the current year before the wheels are set up; the year wheel index is
	 * measured from it.
	 */
	int currYear = 2016;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_date);
		Intent intent = getIntent();
		rq = intent.getStringExtra("rq");
		int bef = intent.getIntExtra("bef", 0);//过去
		int aft = intent.getIntExtra("aft", 0);//将来
		
	    getDatePick(bef,aft);  
	
		
	}
	private void getDatePick(int bef,int aft) {
		Calendar c = Calendar.getInstance();
		if(StringUtils.isNotEmpty(rq)){
			// Parses rq by fixed character positions 0–4, 5–7 and 8–10, so it must be in
			// yyyy-MM-dd form with a zero-padded month and day, or parsing throws.
			curYear = Integer.parseInt(rq.substring(0,4));
			curMonth = Integer.parseInt(rq.substring(5,7));
			curDate = Integer.parseInt(rq.substring(8, 10));
		}else{
			curYear = c.get(Calendar.YEAR);
			curMonth = c.get(Calendar.MONTH) + 1;
			curDate = c.get(Calendar.DAY_OF_MONTH);
		}
        
        
		year = (WheelView) findViewById(R.id.year);  
	    month = (WheelView) findViewById(R.id.month);  
	    day = (WheelView) findViewById(R.id.day);
	    rqText = (TextView)findViewById(R.id.rq);

	    currYear = c.get(Calendar.YEAR);   
	    
		    
		// With bef and aft of 2, for example, the wheel holds five years, running from two before
		// the current year to two after.
		year.setAdapter(new NumericWheelAdapter(currYear-bef, currYear+aft, ""));  
		year.setLabel("年");  
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);	
		month.setAdapter(new NumericWheelAdapter(1, 12, ""));  
		month.setLabel("月");  
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);	
		initDay(curYear,curMonth);
		day.setLabel("日");  
		day.setCyclic(true);
		day.addScrollingListener(scrollListenerDay);
		
	   
	    // The selected year's index is its distance from the wheel's first year; picking the
	    // current year with bef 2 gives index 2.
	    year.setCurrentItem(curYear - currYear + bef);  
	    month.setCurrentItem(curMonth - 1);  
	    day.setCurrentItem(curDate-1);
	    
	    if(StringUtils.isNotEmpty(rq)){
	    	rqText.setText(TimeUtils.getWeekByDate(rq));
	    }else{
	    	rqText.setText(TimeUtils.getWeekToday());
	    }
	    
	    Button bt = (Button)findViewById(R.id.set);
	    bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mon = (month.getCurrentItem()+1)+"";
				// Month and day are zero-padded to two digits so the string keeps the yyyy-MM-dd
				// shape that this screen itself parses from rq.
				if(mon.length()<2) mon = "0"+mon;
				String d =(day.getCurrentItem()+1)+"";
				if(d.length()<2) d = "0"+d;
				int yearCItem = year.getCurrentItem();
				// The year index is turned back into a year on the assumption that the wheel
				// starts two years back, which holds for the bef of 2 that HyGlActivity sends.
				String str = (currYear+yearCItem-2)+"-"+mon+"-"+d;
				
				Intent in = new Intent();
				in.putExtra("date",str);
				// Result code 1 is the value that HyGlActivity's onActivityResult switches on.
				HcglDatePickActivity.this.setResult(1, in);
				back();
			}
		});
	    
	    Button cancel = (Button)findViewById(R.id.cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {  
	    public void onScrollingStarted(WheelView wheel) {  
	    }  
	      
	    public void onScrollingFinished(WheelView wheel) {      
	        int n_year = currYear + year.getCurrentItem() - 2;//year  
	        int n_month = month.getCurrentItem() + 1;//month  
	        
	        initDay(n_year,n_month);  
	    }  
	}; 
	/**
	 * 天数计算
	 * @param selectedYear
	 * @param selectedMonth
	 */
	private void initDay(int selectedYear, int selectedMonth){
		int mDay = getDay(selectedYear, selectedMonth);
		 // Replaces the day wheel's adapter with one running from 1 to mDay, zero-padded through
		 // "%02d".
		 day.setAdapter(new NumericWheelAdapter(1, mDay,"%02d",""));  
		 
		// Keeps the selection inside the new range: with day 31 selected and a switch to a 30-day
		// month, index 30 plus one exceeds 30, so the wheel resets to the first day.
		if((day.getCurrentItem()+1) > mDay){
			day.setCurrentItem(0);
		}
		rqText.setText(getCurrRq());
	}
	
	/**
	 * 拿到选中的时间的周
	 * @return
	 */
	private String getCurrRq(){
		String mon = (month.getCurrentItem()+1)+"";
		if(mon.length()<2) mon = "0"+mon;
		String d =(day.getCurrentItem()+1)+"";
		if(d.length()<2) d = "0"+d;
		int yearCItem = year.getCurrentItem();
		String str = (currYear+yearCItem-2)+"-"+mon+"-"+d;
		
		return TimeUtils.getWeekByDate(str);
	}
	/**
	 * 获取每月的天数好
	 * @param year
	 * @param month
	 * @return Integer 返回天数
	 */
	private int getDay(int year,int month){  
		int day = 30;  
		boolean flag = false;  
		// Treats every year divisible by four as a leap year, which gives February 29 days.
		switch(year % 4)  
		{  
		case 0:  
		    flag = true;  
		    break;  
		default:  
		    flag = false;  
		    break;  
		}  
		// Months not listed here, namely April, June, September and November, keep the default of
		// 30.
		switch(month)  
		{  
		case 1:  
		case 3:  
		case 5:  
		case 7:  
		case 8:  
		case 10:  
		case 12:  
		    day = 31;  
		    break;  
		case 2:  
		    if(flag)  
		        day = 29;  
		    else   
		        day = 28;  
		    break;  
		default:  
		    break;  
		}
		return day;  
	}    
	
	@Override
	public void back() {
		finish();
		// The exit animation pairs with the push_down_in that HyGlActivity uses when it opens this
		// screen.
		overridePendingTransition(0, R.anim.push_down_out);
	}
	
OnWheelScrollListener scrollListenerDay = new OnWheelScrollListener() {  
	    public void onScrollingStarted(WheelView wheel) {  
	    }  
	      
	    public void onScrollingFinished(WheelView wheel) {      
	    	rqText.setText(getCurrRq());
	    }  
	}; 
}
