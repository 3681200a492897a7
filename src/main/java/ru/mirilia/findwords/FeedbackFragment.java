/*
 * Shows a feedback screen whose send control opens an email composer through a chooser, with
 * recipient, subject and greeting filled in. It then leaves the screen.
 */
package ru.mirilia.findwords;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
	View mView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_feedback, container, false);
		mView.findViewById(R.id.llSendFeedback).setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {

			Intent email = new Intent(Intent.ACTION_SEND);
			email.setData(Uri.parse("mailto:"));
			email.setType("message/rfc822");
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@puzzle-app.example"});
			email.putExtra(Intent.EXTRA_SUBJECT, "[Words Line] Feedback for Developers");
			email.putExtra(Intent.EXTRA_TEXT, "Hello, developers!\n");
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, "Send Email by..."));
			// Runs right after the chooser is started, so the feedback screen closes while the
			// mail app is open. The fragment must still be attached for getActivity() to return
			// the host.
			getActivity().onBackPressed();
		}
}
