/*
 * Lists text statuses and interleaves ad slots. getItemViewType sends empty items to AdSlotHolder
 * and every other item to a TextHolder. Each bind captures the row's text for three listeners:
 * copy to the clipboard, share through a chooser, and open the text in TextStoryActivity.
 * PortraitStatusAdapter reuses isAdSlot, so both lists agree on what counts as an ad slot.
 */
package com.welvanor.myphotostatus.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.activity.TextStoryActivity;
import com.welvanor.myphotostatus.models.TextStatus;
import com.welvanor.myphotostatus.utils.MyApplication;

import java.util.ArrayList;

/**
 * Text statuses with copy and share buttons; a tap opens the status in TextStoryActivity. An
 * empty placeholder item (no id, text or image) is an ad slot.
 */
public class TextStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<TextStatus> statusList;
    private final MyApplication app;

    public TextStatusAdapter(Context context, ArrayList<TextStatus> statusList, MyApplication app) {
        this.context = context;
        this.statusList = statusList;
        this.app = app;
    }

    static boolean isAdSlot(TextStatus item) {
        // All three fields must be null; an item with empty strings still counts as content.
        return item.getId() == null && item.getText() == null && item.getImage() == null;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdSlot(statusList.get(position)) ? AdSlotHolder.VIEW_TYPE : 0;
    }

    @Override
    public int getItemCount() {
        return statusList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AdSlotHolder.VIEW_TYPE) {
            return new AdSlotHolder(parent);
        }
        return new TextHolder(LayoutInflater.from(context).inflate(R.layout.item_text_status, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdSlotHolder) {
            ((AdSlotHolder) holder).fill(context, app);
            return;
        }
        // Captured as final so the listeners use the text of the item bound now. Rebinding a
        // recycled row replaces all three listeners.
        final String text = statusList.get(position).getText();
        TextHolder h = (TextHolder) holder;
        h.txtStatus.setText(text);
        h.btnCopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // "status" is only the clip's label; the clip content is the text itself.
                clipboard.setPrimaryClip(ClipData.newPlainText("status", text));
                Toast.makeText(context, R.string.msg_copied, Toast.LENGTH_SHORT).show();
            }
        });
        h.btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // A chooser is shown on every share, even if the user has picked a default app for
                // text before.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
            }
        });
        h.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes only the text, under the key TextStoryActivity reads.
                context.startActivity(new Intent(context, TextStoryActivity.class)
                        .putExtra(TextStoryActivity.EXTRA_TEXT, text));
            }
        });
    }

    static class TextHolder extends RecyclerView.ViewHolder {
        TextView txtStatus;
        Button btnCopy;
        Button btnShare;

        TextHolder(View view) {
            super(view);
            txtStatus = view.findViewById(R.id.txtStatus);
            btnCopy = view.findViewById(R.id.btnCopy);
            btnShare = view.findViewById(R.id.btnShare);
        }
    }
}
