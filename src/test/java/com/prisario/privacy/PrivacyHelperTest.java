/*
 * Opens the privacy dialog and the policy screen on a plain AppCompatActivity under Robolectric.
 * answer presses a button of the most recent dialog and then idles the main looper so that the
 * listener runs. The first test records each answer in a list and then checks that a third show
 * produces no dialog. The second checks the URL and title that the policy screen received.
 */
package com.prisario.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import photo.selfie.sweet.effect.camera.R;

/**
 * The privacy dialog's two answers: accept gives 0 and is not asked again, refuse gives 1. The
 * policy screen shows the page PolicyParams gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyHelperTest {

    private static AppCompatActivity newActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so it is in place before the activity is created.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refuseAnswersOneAndAcceptAnswersZeroOnce() {
        AppCompatActivity activity = newActivity();
        List<Integer> answers = new ArrayList<>();
        // Every answer the listener receives is appended to answers in order.
        PrivacyBuilder builder = new PrivacyBuilder().setCancelable(true).setListener(answers::add);

        PrivacyHelper.show(activity, builder);
        answer(DialogInterface.BUTTON_NEGATIVE);
        PrivacyHelper.show(activity, builder);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Refuse gives 1 and accept gives 0, in the order pressed.
        assertEquals(List.of(1, 0), answers);

        // Clearing the recorded dialogs makes a null latest dialog prove that the next show opened
        // none.
        ShadowDialog.reset();
        PrivacyHelper.show(activity, builder);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyScreenLoadsTheGivenUrl() {
        AppCompatActivity activity = newActivity();
        PrivacyPolicyActivity.open(activity, new PolicyParams().setTitle("Privacy")
                .setChineseUrl("https://privacy-pages.example/cn.html").setUrl("https://privacy-pages.example/en.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, started).setup().get();
        // The WebView is looked up as the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric runs with an English locale by default, so the page from setUrl is expected
        // rather than the Chinese one.
        assertEquals("https://privacy-pages.example/en.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy", policy.getTitle().toString());
    }
}
