/*
 * Turns a rating-bar change into a ten-point grade stored on the comment activity. It picks a
 * message for the grade's band, rebuilds shareText, and shows the grade followed by the message,
 * with the grade digits enlarged in amber.
 */
package com.talravo.movie.activitys;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.RatingBar;

class CommentRatingListener implements RatingBar.OnRatingBarChangeListener {
	
	final CommentShareActivity activity;
	
	CommentRatingListener(CommentShareActivity activity){
		this.activity = activity;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float movieGrade, boolean fromUser) {
		String msg = "";
		activity.shareText = "";
		// Doubling maps stars onto ten points, and the cast truncates. For example, 3.5 stars
		// gives 7 and 2.25 gives 4 (from 4.5).
		activity.grade = (int) (movieGrade * 2);

		System.out.println("movieGrade = " + movieGrade);

		// Grade 0 matches no band, so msg keeps its initial value.
		if (activity.grade >= 1 && activity.grade <= 2) {
			msg = "";
		} else if (activity.grade >= 3 && activity.grade <= 4) {
			msg = "";
		} else if (activity.grade >= 5 && activity.grade <= 6) {
			msg = "";
		} else if (activity.grade >= 7 && activity.grade <= 8) {
			msg = "";
		} else if (activity.grade == 9) {
			msg = "";
		} else if (activity.grade == 10) {
			msg = "";
		}
		// shareText is cleared at the start of each change and rebuilt here, so it always matches
		// the current rating.
		activity.shareText = (msg + "" + activity.grade + "");
		// The grade comes first, so the span indexes cover its digits.
		SpannableStringBuilder spn = new SpannableStringBuilder(activity.grade + "" + msg);
		ColorStateList gradeColors = ColorStateList.valueOf(0xffffab00);
		// Grade 10 has two digits, so the span is 0..2; every other grade is one digit, so the
		// span is 0..1.
		if (activity.grade == 10) {
			// 60 is the span's text size in pixels. EXCLUSIVE_INCLUSIVE makes text inserted right
			// after the digits take the same style.
			spn.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 60, gradeColors, null), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			spn.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 60, gradeColors, null), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		activity.gradeText.setText(spn);
	}
}
