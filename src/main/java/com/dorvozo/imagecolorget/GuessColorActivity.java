/*
 * Runs a 20-question colour quiz: each round paints four buttons with distinct entries from
 * MainActivity.colorResIds and asks for one of them by its Chinese or English name. nextQuestion
 * sets colorIndex, colors and rightAnswerIndex. AnswerClickListener scores the press against that
 * state, shows the answered round through showResult, and then starts the next round or, after 20
 * answers, shows a grade dialog and resets the counters. A banner sits in bannerContainer and is
 * destroyed with the activity, and analytics calls are paired in onResume and onPause.
 */
package com.dorvozo.imagecolorget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

//颜色竞猜界面
public class GuessColorActivity extends BaseActivity {
	BannerView bv;
	ViewGroup bannerContainer;
	private TextView hint, result, hintRightAnswer, resultColor;
	private Button btn1, btn2, btn3, btn4;
	/**
	 * Counters for the current 20-question run, and all four go back to 0 when a run ends.
	 */
	private int rightCount = 0, wrongCount = 0, score = 0, answeredCount = 0;
	/**
	 * Set by each answer and passed to showResult, so its starting value is never shown.
	 */
	private boolean lastAnswerCorrect = true;
	private AnswerClickListener answerListener = null;
	/**
	 * The four distinct indexes into MainActivity.colorResIds for this round, in button order btn1
	 * to btn4. colors holds their colour values in the same order.
	 */
	private int[] colorIndex = {0, 0, 0, 0};
	private int[] colors = {0, 0, 0, 0};
	/**
	 * rightAnswerIndex is a button slot from 0 to 3, not an index into colorResIds.
	 */
	private int rightAnswerIndex = 0, lastRightAnswerIndex = 0;

	public void onClickGetImage(View v) {
		 finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setContentView(R.layout.guess_color);
		// 答案区
		hint = (TextView) this.findViewById(R.id.hint);
		result = (TextView) this.findViewById(R.id.result);
		hintRightAnswer = (TextView) this.findViewById((R.id.hintRightAnswer));
		resultColor = (TextView) this.findViewById(R.id.resultColor);

		// 待选项区
		btn1 = (Button) this.findViewById(R.id.btn1);
		btn2 = (Button) this.findViewById(R.id.btn2);
		btn3 = (Button) this.findViewById(R.id.btn3);
		btn4 = (Button) this.findViewById(R.id.btn4);
		answerListener = new AnswerClickListener();
		btn1.setOnClickListener(answerListener);
		btn2.setOnClickListener(answerListener);
		btn3.setOnClickListener(answerListener);
		btn4.setOnClickListener(answerListener);
		// 生成下一轮的答案
		nextQuestion();
		
		bannerContainer =  (ViewGroup) this.findViewById(R.id.bannerContainer);
		this.bv = loadBanner();
		this.bv.loadAD();
	}
	
	private BannerView loadBanner() {
		// 重用时重置banner
		if (this.bv != null) {
			bannerContainer.removeView(this.bv);
			this.bv.destroy();
		}
		bv = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
		// 设置自动轮播刷新间隔， 30s
		bv.setRefresh(30);
		bannerContainer.addView(bv); // Banner添加到容器中
		return bv;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's 30-second refresh, which would otherwise keep this activity alive.
		if (this.bv != null) {
			this.bv.destroy();
		}
	}
	
	/**
	 * Changes only the question state and leaves the counters alone, so it serves both after an
	 * answer and after Continue.
	 */
	public void nextQuestion() {
		// The set rejects repeats, so the four buttons never share a colour index. colorResIds
		// needs at least four entries, or the retry loop never ends.
		Set<Integer> aindex=new HashSet<Integer>(); 
		for (int i = 0; i < 4; i++) {
			// Truncating over 0 to size gives every index the same weight.
			int t = (int) (Math.random() * MainActivity.colorResIds.size());
			while (aindex.contains(t)) {
				t = (int) (Math.random() * MainActivity.colorResIds.size());
			}
			aindex.add(t);
			colorIndex[i] = t;
			// 设置按钮背景颜色
			colors[i] = MainActivity.colorResIds.get(t);
		}

		btn1.setBackgroundColor(colors[0]);
		btn2.setBackgroundColor(colors[1]);
		btn3.setBackgroundColor(colors[2]);
		btn4.setBackgroundColor(colors[3]);

		// 获得0-3的下标数值
		rightAnswerIndex = (int) (Math.random() * 4);

		// chineseNames and englishNames must be index-aligned with colorResIds.
		if (isChineseLocale()) {
			// The Chinese text takes the name with no space, while the English branch adds one.
			hint.setText(this.getResources().getString(R.string.whichone) + MainActivity.chineseNames.get(colorIndex[rightAnswerIndex]) + "?");
		} else {
			hint.setText(this.getResources().getString(R.string.whichone) + " " + MainActivity.englishNames.get(colorIndex[rightAnswerIndex]) + "?");
		}
	}
	
	private boolean isChineseLocale() {
		// getLanguage gives a lowercase code such as "zh" or "en", so every Chinese locale,
		// whatever its region, gets the Chinese names.
		String language = this.getResources().getConfiguration().locale.getLanguage();
        if (language.endsWith("zh")) {
        	return true;
        } else {
        	return false;
        }
	}

	/**
	 * lastright is a button slot resolved through colorIndex, so this must run before nextQuestion
	 * overwrites colorIndex with the next round.
	 */
	private void showResult(int lastright, boolean lastAnswerCorrect) {
		StringBuffer hintString = new StringBuffer();
		hintString.append(getString(R.string.lastAnswer) + (lastAnswerCorrect ? getString(R.string.right) : getString(R.string.wrong)));
		hintString.append(",");

		if (isChineseLocale()) {
			hintString.append(this.getResources().getString(R.string.lastColor) + " "
					+ MainActivity.chineseNames.get(colorIndex[lastright]));
		} else {
			hintString.append(this.getResources().getString(R.string.lastColor) + " "
					+ MainActivity.englishNames.get(colorIndex[lastright]));
		}

		hintRightAnswer.setText(hintString.toString());
		resultColor.setBackgroundColor(MainActivity.colorResIds.get(colorIndex[lastright]));
	}

	/**
	 * 答案点击监听器
	 */
	private class AnswerClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			lastRightAnswerIndex = rightAnswerIndex;
			StringBuffer resultbuffer = new StringBuffer();
			switch (v.getId()) {
			case R.id.btn1:
				// Compares the pressed slot's colour with the colour at the answer's index, so the
				// check goes by colour value, not by slot number.
				if (colors[0] != MainActivity.colorResIds.get(colorIndex[rightAnswerIndex])) {
					wrongCount++;
					lastAnswerCorrect = false;
				} else {
					rightCount++;
					lastAnswerCorrect = true;
				}
				break;
			case R.id.btn2:
				if (colors[1] != MainActivity.colorResIds.get(colorIndex[rightAnswerIndex])) {
					wrongCount++;
					lastAnswerCorrect = false;
				} else {
					rightCount++;
					lastAnswerCorrect = true;
				}
				break;
			case R.id.btn3:
				if (colors[2] != MainActivity.colorResIds.get(colorIndex[rightAnswerIndex])) {
					wrongCount++;
					lastAnswerCorrect = false;
				} else {
					rightCount++;
					lastAnswerCorrect = true;
				}
				break;
			case R.id.btn4:
				if (colors[3] != MainActivity.colorResIds.get(colorIndex[rightAnswerIndex])) {
					wrongCount++;
					lastAnswerCorrect = false;
				} else {
					rightCount++;
					lastAnswerCorrect = true;
				}

				break;
			}
			
			// Runs while colorIndex still holds the round just answered, so the name and swatch
			// shown belong to the question the player saw.
			showResult(lastRightAnswerIndex, lastAnswerCorrect);
			answeredCount++;
			// Integer percentage of correct answers, rounded down. The divisor is at least 1,
			// because each press on the four buttons raises one counter. For example, 13 right and
			// 7 wrong gives 1300 / 20 = 65.
			score = (rightCount * 100) / (rightCount + wrongCount);

			resultbuffer.append(answeredCount + "/20" + "  ");
			resultbuffer.append(getResources().getString(R.string.right) + ":" + Integer.toString(rightCount) + " "
					+ getResources().getString(R.string.wrong) + ":" + Integer.toString(wrongCount) + " "
					+ getResources().getString(R.string.score) + ":" + Integer.toString(score));
			result.setText(resultbuffer.toString());

			// After the 20th answer no question is generated here, and the buttons keep their old
			// colours until Continue runs nextQuestion.
			if (answeredCount >= 20) {
				StringBuffer message = new StringBuffer();
				message.append(score + "\n");
				// Grade bands are 95 and above, 60 to 94, and below 60; over 20 questions, 19
				// right scores 95 and 12 right scores 60.
				if (score >= 95) {
					message.append(getResources().getString(R.string.gradea));
				} else if (score >= 60 && score < 95) {
					message.append(getResources().getString(R.string.gradeb));
				} else {
					message.append(getResources().getString(R.string.gradec));
				}

				// 重置各种数据
				answeredCount = 0;
				score = 0;
				rightCount = 0;
				wrongCount = 0;
				result.setText("");

				AlertDialog alertDialog = new AlertDialog.Builder(GuessColorActivity.this)
						.create();
				alertDialog.setTitle(getResources().getString(R.string.score));
				alertDialog.setMessage(message.toString());
				// Back cannot dismiss the dialog, so the run ends only through Quit or Continue.
				alertDialog.setCancelable(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.quit),
						new QuitClickListener());
				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.cont),
						new ContinueClickListener());
				alertDialog.show();
			} else {
				nextQuestion();
			}
		}

		class QuitClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				GuessColorActivity.this.finish();
			}
		}

		class ContinueClickListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The counters were zeroed before the dialog opened, so this starts a fresh
				// 20-question run.
				nextQuestion();
			}
		}
	}
	
	/**
	 * 设置友盟分析数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 在所有activity中加入该函数
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 在所有activity中加入该函数
	}
}
