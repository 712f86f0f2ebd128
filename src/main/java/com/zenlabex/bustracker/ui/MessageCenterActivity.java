/*
 * Shows the signed-in user's messages in a list and lets a long-pressed message be deleted through
 * a contextual action bar. The list is refreshed by swipe, by the empty-state button, on each
 * resume and by notification events from the bus. loadMessages and deleteMessage both send the
 * user's uuid to the message API and pass the returned list to showMessages, which switches
 * between the list container and the empty view and refills the adapter. A long press records
 * actionMode and the adapter's selected position, and the delete action reads that position back.
 * The bus subscription lasts from onResume to onPause.
 */
package com.zenlabex.bustracker.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.view.ActionMode;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenlabex.bustracker.R;
import com.zenlabex.bustracker.api.AbstractCallback;
import com.zenlabex.bustracker.api.MessageApi;
import com.zenlabex.bustracker.app.DurhamApplication;
import com.zenlabex.bustracker.model.Message;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ui.adapter.MessageAdapter;
import event.NotificationEvent;
import retrofit2.Call;
import retrofit2.Response;

public class MessageCenterActivity extends BaseToolbarActivity {

    @Inject
    MessageApi messageApi;

    @Inject
    Bus eventBus;

    ListView messageList;
    View emptyView;
    SwipeRefreshLayout swipeRefresh;
    MessageAdapter messageAdapter;
    /**
     * Non-null only while the delete bar is shown; onDestroyActionMode clears it, and a new long
     * press finishes any open bar first.
     */
    ActionMode actionMode;

    /**
     * No extras are passed, because the list is always fetched for the stored user uuid.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_message_center;
    }

    /**
     * Shows the list container and hides the empty view before the request, so an old empty state
     * does not stay on screen. handleComplete stops the spinner on completion, while handleError
     * only brings the empty view back.
     */
    protected void loadMessages() {
        swipeRefresh.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        messageApi.getMessages(getApp().getUserUuid()).enqueue(new AbstractCallback<List<Message>>(this) {
            @Override
            protected void handleSuccess(Response<List<Message>> response) {
                MessageCenterActivity.this.showMessages(response.body());
            }

            @Override
            protected void handleError(Response<List<Message>> response) {
                MessageCenterActivity.this.emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void handleComplete(Call<List<Message>> call) {
                MessageCenterActivity.this.swipeRefresh.setRefreshing(false);
            }
        });
    }


    /**
     * A button tap or bus event does not start the spinner the way a swipe does, so it is switched
     * on here before the same load runs.
     */
    protected void refreshMessages() {
        swipeRefresh.setVisibility(View.VISIBLE);
        // setRefreshing is posted to the view's queue, so it runs after the visibility change
        // above rather than at once.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
            swipeRefresh.setRefreshing(true);
            }
        });
        loadMessages();
    }

    /**
     * A null body is treated like an empty list, and the empty view replaces the list container.
     * The adapter still receives the value, null included, and is told to redraw.
     */
    private void showMessages(List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            swipeRefresh.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        messageAdapter.setItems(messages);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Drives the bar opened by a long press; its menu comes from students_cab, and only the delete
     * item is handled.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Returning false reports that the menu was not changed, so nothing is updated between
        // shows.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.students_cab, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
        }

        // Deletes the message at the adapter's selected position if there is one and it resolves
        // to an item. The bar is closed on every delete tap, even when no request was sent.
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    Integer position = messageAdapter.getSelectedPosition();
                    if (position != null) {
                        Message message = messageAdapter.getItem(position);
                        if (message != null) {
                            String messageId = message.getMessageId();
                            deleteMessage(messageId);
                        }
                    }
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

    };

    /**
     * The delete call answers with the user's remaining messages, which replace the list the same
     * way a load does; on error the empty view is shown but the list is not cleared.
     */
    private void deleteMessage(String messageId) {
        messageApi.deleteMessage(getApp().getUserUuid(), messageId).enqueue(new AbstractCallback<List<Message>>(this) {
            @Override
            protected void handleSuccess(Response<List<Message>> response) {
                MessageCenterActivity.this.showMessages(response.body());
            }

            @Override
            protected void handleError(Response<List<Message>> response) {
                MessageCenterActivity.this.emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void handleComplete(Call<List<Message>> call) {
                MessageCenterActivity.this.swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Subscribe
    public void handleNotificationReceivedEvent(NotificationEvent event) {
        refreshMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built with an empty list before injection and view lookup, so it can be
        // attached to the ListView straight away.
        messageAdapter = new MessageAdapter(new ArrayList<Message>(), this);
        getApp().getComponent().inject(this);
        messageList = (ListView) findViewById(R.id.message_list);
        messageList.setAdapter(messageAdapter);
        messageList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With single choice mode, one message is selected at a time; a long press on another row
        // closes the current bar before opening a new one for that row.
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                if (actionMode != null) {
                    actionMode.finish();
                }

                actionMode = MessageCenterActivity.this.startSupportActionMode(actionModeCallback);
                messageAdapter.setSelectedPosition(position);
                return true;
            }
        });

        emptyView = findViewById(R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe already shows the spinner, so only the load is started.
                MessageCenterActivity.this.loadMessages();
            }
        });
        final Button refreshButton = (Button) findViewById(R.id.empty_refresh_btn);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshMessages();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        DurhamApplication.setApplicationRunning(false);
        // Pairs with register in onResume; the notification count is reset both here and on
        // resume.
        eventBus.unregister(this);
        getApp().resetNotificationCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DurhamApplication.setApplicationRunning(true);
        eventBus.register(this);
        getApp().resetNotificationCount();
        // Loads on every resume, not only the first, so messages that arrived while paused appear.
        loadMessages();
    }
}
