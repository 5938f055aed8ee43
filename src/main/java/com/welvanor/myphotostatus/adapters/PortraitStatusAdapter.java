/*
 * Lists text cards or image cards; the type string decides which for every row. A content row
 * shows either the text or an image loaded from ServerFiles.fullUrl of the item's image. A tap on
 * a text card opens the editor directly. A tap on an image card first downloads the image into the
 * cache folder, then opens the editor with that file. isPortrait picks which editor opens. Ad slot
 * rows follow the same rule as TextStatusAdapter.isAdSlot and are filled through AdSlotHolder.
 */
package com.welvanor.myphotostatus.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvanor.myphotostatus.R;
import com.welvanor.myphotostatus.frameactivity.ImageEditingLandscapeActivity;
import com.welvanor.myphotostatus.frameactivity.ImageEditingPortraitActivity;
import com.welvanor.myphotostatus.models.TextStatus;
import com.welvanor.myphotostatus.retrolib.ServerFiles;
import com.welvanor.myphotostatus.utils.AppConstants;
import com.welvanor.myphotostatus.utils.DialogUtils;
import com.welvanor.myphotostatus.utils.MyApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * Text cards (type "cardtext") and image cards (type "cardimage"). A tap opens the portrait
 * frame editor when isPortrait is 1, else the landscape one: a text card passes its text as
 * "default_text" and an empty "imagepath"; an image card is first downloaded to the cache folder
 * and passes that file as "imagepath". Empty placeholder items are ad slots.
 */
public class PortraitStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<TextStatus> statusList;
    private final MyApplication app;
    private final String type;
    /**
     * 1 opens the portrait editor; any other value opens the landscape one.
     */
    private final int isPortrait;

    public PortraitStatusAdapter(Context context, ArrayList<TextStatus> statusList, MyApplication app,
                                 String type, int isPortrait) {
        this.context = context;
        this.statusList = statusList;
        this.app = app;
        this.type = type;
        this.isPortrait = isPortrait;
    }

    @Override
    public int getItemViewType(int position) {
        // Reuses TextStatusAdapter's rule, so an item counts as an ad slot only when its id, text
        // and image are all null.
        return TextStatusAdapter.isAdSlot(statusList.get(position)) ? AdSlotHolder.VIEW_TYPE : 0;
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
        // Uses the adapter's context to inflate, attaching to the parent only through the
        // RecyclerView.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_card_status, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdSlotHolder) {
            ((AdSlotHolder) holder).fill(context, app);
            return;
        }
        final TextStatus item = statusList.get(position);
        CardHolder h = (CardHolder) holder;
        // The type is fixed for the adapter's lifetime, so every content row is the same kind.
        // Both visibilities are still set on each bind, so exactly one of the two views shows.
        final boolean imageCard = type.equals(AppConstants.CARD_IMAGE_TYPE);
        h.txtCard.setVisibility(imageCard ? View.GONE : View.VISIBLE);
        h.imgCard.setVisibility(imageCard ? View.VISIBLE : View.GONE);
        if (imageCard) {
            Glide.with(context).load(ServerFiles.fullUrl(item.getImage())).into(h.imgCard);
        } else {
            h.txtCard.setText(item.getText());
        }
        // The listener is replaced on each bind, so a recycled row acts on the item now bound to
        // it.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (imageCard) {
                    downloadAndEdit(ServerFiles.fullUrl(item.getImage()));
                } else {
                    openEditor("", item.getText());
                }
            }
        });
    }

    /**
     * A null defaultText leaves "default_text" out. The image path is "" for text cards and the
     * downloaded file for image cards.
     */
    void openEditor(String imagePath, String defaultText) {
        Intent intent = new Intent(context, isPortrait == 1
                ? ImageEditingPortraitActivity.class : ImageEditingLandscapeActivity.class);
        intent.putExtra("imagepath", imagePath);
        if (defaultText != null) {
            intent.putExtra("default_text", defaultText);
        }
        context.startActivity(intent);
    }

    // Copies the card's image into the cache folder on a worker thread, then opens the editor on it.
    void downloadAndEdit(final String url) {
        // Shown before the download starts and dismissed in its callback, whatever the outcome.
        DialogUtils.showProgressDialog(context, context.getString(R.string.msg_processing), false);
        // The name is "card_" plus the text after the URL's last '/'; for example, "cards/sun.jpg"
        // gives cache/card_sun.jpg. With no '/', lastIndexOf gives -1 and the whole string is
        // used.
        final File file = new File(context.getCacheDir(), "card_" + url.substring(url.lastIndexOf('/') + 1));
        ServerFiles.download(url, file, new ServerFiles.Done() {
            public void run(boolean ok) {
                DialogUtils.dismissProgressDialog(context);
                if (ok) {
                    // Passes the absolute path and no default text, so the editor opens on the
                    // image alone.
                    openEditor(file.getAbsolutePath(), null);
                } else {
                    Toast.makeText(context, R.string.msg_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Holds the two alternative views of a content row; onBindViewHolder shows one and hides the
     * other.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        TextView txtCard;
        ImageView imgCard;

        CardHolder(View view) {
            super(view);
            txtCard = view.findViewById(R.id.txtCard);
            imgCard = view.findViewById(R.id.imgCard);
        }
    }
}
