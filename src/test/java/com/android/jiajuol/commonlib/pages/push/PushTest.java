package com.android.jiajuol.commonlib.pages.push;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.push.page.BaseNotificationListActivity;
import com.android.jiajuol.commonlib.pages.push.page.BaseNotificationPhotoListActivity;
import com.android.jiajuol.commonlib.pages.push.page.BaseNotificationSubjectListActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message handed to the registered push service becomes a notification; its tap opens the page the
 * message names, or the notification list, which pages on and opens the batch lists.
 */
public class PushTest extends ServerTest {

    /** Hands a message body to the push service registered with PushAgent, as the push channel does. */
    @SuppressWarnings("unchecked")
    private List<Notification> deliver(String body) {
        Class<? extends IntentService> service = (Class<? extends IntentService>) PushAgent.getInstance(app).getPushIntentServiceClass();
        Intent message = new Intent(app, service).putExtra(UmengMessageService.MESSAGE_BODY, body);
        Robolectric.buildIntentService(service, message).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Delivers a message and returns the intent its notification's tap starts. */
    private Intent tapOn(String title, String custom) throws Exception {
        for (Notification notification : deliver("{\"title\":\"" + title + "\",\"text\":\"新内容\",\"custom\":\"" + custom + "\"}")) {
            if (title.equals(shadowOf(notification).getContentTitle().toString())) {
                notification.contentIntent.send();
                return shadowOf(app).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** Builds the activity the manifest resolves the intent to. */
    private Activity open(Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(intent.toString(), info);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        finishRequests();
        return activity;
    }

    @Test
    public void messageOpensItsPage() throws Exception {
        assertTrue(deliver("no message").isEmpty());
        MainActivity main = (MainActivity) open(tapOn("客厅灵感", "zxal://app/main_photo_list"));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        Activity batch = open(tapOn("客厅精选", "zxal://app/recommend_photo_list?batch=3"));
        assertTrue(batch instanceof BaseNotificationPhotoListActivity);
        assertEquals(5, ((RecyclerView) batch.findViewById(R.id.gridview_library_photo))
                .getAdapter().getItemCount());
    }

    @Test
    public void messageWithoutPageOpensTheListWhichPagesAndOpensBatches() throws Exception {
        Activity list = open(tapOn("通知", ""));
        assertTrue(list instanceof BaseNotificationListActivity);
        ListView listView = list.findViewById(R.id.listview_notification);
        assertEquals(3, listView.getAdapter().getCount());
        // Pulled up, it asks for the next page: there is none.
        drag(list.findViewById(R.id.swipeToLoadLayout), 400, 100);
        finishRequests();
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals(app.getString(R.string.no_more_data), toast());

        listView.performItemClick(null, 1, 1);
        Activity cases = open(shadowOf(list).getNextStartedActivity());
        assertTrue(cases instanceof BaseNotificationSubjectListActivity);
        // The batch's 5 cases, with the feed ad after the fourth.
        assertEquals(6, ((RecyclerView) cases.findViewById(R.id.listview_cases))
                .getAdapter().getItemCount());
    }
}
