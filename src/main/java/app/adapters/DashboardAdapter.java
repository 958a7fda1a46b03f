/*
 * Shows the dashboard grid of tools. Each AdjustmentItem becomes a card with its title and a
 * Glide-loaded drawable, and tapping a card opens the screen chosen by that card's position.
 * Positions 0 to 21 start editor activities, several of them the same activity told apart by a
 * boolean extra, while 22 and 23 open an email composer for a bug report or feedback. Every launch
 * goes through startActivitySafely, which logs and then calls Context.startActivity. Because the
 * switch is keyed on position, the order of the items list must match the cases.
 */
package app.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlalix.R;
import com.fenlalix.Utils.AlertHelper;
import com.fenlalix.Views.Activity.Custmization.BreadActivity;
import com.fenlalix.Views.Activity.Custmization.ChestEditor;
import com.fenlalix.Views.Activity.Custmization.Downloaderg;
import com.fenlalix.Views.Activity.Custmization.MultiArt;
import com.fenlalix.Views.Activity.Custmization.PhotoCropping;
import com.fenlalix.Views.Activity.Custmization.PhotoRotation;
import com.fenlalix.Views.Activity.DreamLab;
import com.fenlalix.Views.Activity.SelectAmoledPhoto;
import com.safedk.android.utils.Logger;
import app.editor.models.AdjustmentItem;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.DashboardHolder> {
    List<AdjustmentItem> items;
    /**
     * This context is used for Glide, for resources and for starting activities. Starting an
     * activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws, so an Activity
     * context is expected here.
     */
    Context context;
    public DashboardAdapter (Context context, List<AdjustmentItem> items) {
        this.context = context;
        this.items = items;
    }
    @Override
    public void onBindViewHolder(DashboardHolder holder, int i) {
            // Captures the bind-time index for the click listener. Since every position is its own
            // view type, a holder is only rebound at the position it was created for, so this
            // value stays correct.
            final int position = i;
            holder.title.setText(items.get(i).getTitle());
        // getImage() is a drawable resource id; the drawable is resolved from resources first and
        // then handed to Glide to load into the card image.
        Glide.with(context).load(context.getResources().getDrawable(items.get(i).getImage())).into(holder.image);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping the fourth card (position 3) opens BreadActivity with the
                // "suit" extra set to true. Positions 24 and above match no case, so tapping them
                // does nothing.
                switch (position) {
                    case 0:
                        startActivitySafely(context, new Intent(context, SelectAmoledPhoto.class));
                        break;
                    case 1:
                        startActivitySafely(context, new Intent(context, PhotoCropping.class));
                        break;

                    case 2:

                        // BreadActivity, MultiArt and ChestEditor each serve several cards, told
                        // apart only by which boolean extra key is set to true.
                        startActivitySafely(context, new Intent(context, BreadActivity.class).putExtra("hat",true));
                        break;
                    case 3:
                        startActivitySafely(context, new Intent(context, BreadActivity.class).putExtra("suit",true));
                        break;
                    case 4:
                        startActivitySafely(context, new Intent(context, MultiArt.class).putExtra("face", true));
                        break;
                    case 5:
                        startActivitySafely(context, new Intent(context, BreadActivity.class).putExtra("artiface", true));
                        break;
                    case 6:
                        startActivitySafely(context, new Intent(context, BreadActivity.class).putExtra("beard",true));
                        break;
                    case 7:
                        startActivitySafely(context, new Intent(context, BreadActivity.class).putExtra("artibeard",true));
                        break;
                    case 8:
                        startActivitySafely(context, new Intent(context, ChestEditor.class).putExtra("mustache",true));
                        break;
                    case 9:
                        startActivitySafely(context, new Intent(context,DreamLab.class));
                        break;
                    case 10:
                        startActivitySafely(context, new Intent(context, MultiArt.class).putExtra("artimustache", true));
                        break;
                    case 11:
                        startActivitySafely(context, new Intent(context, MultiArt.class).putExtra("colormustache",true));
                        break;
                    case 12:
                        startActivitySafely(context, new Intent(context, MultiArt.class).putExtra("bodyart",true));
                        break;
                    case 13:
                        startActivitySafely(context, new Intent(context, MultiArt.class).putExtra("sixpack",true));
                        break;
                    case 14:
                        startActivitySafely(context, new Intent(context, ChestEditor.class).putExtra("tatto", true));
                        break;
                    case 15:
                        startActivitySafely(context, new Intent(context, MultiArt.class).putExtra("fun",true));
                        break;
                    case 16:
                        startActivitySafely(context, new Intent(context, Downloaderg.class));
                        break;

                    case 17:

                        startActivitySafely(context, new Intent(context, BreadActivity.class).putExtra("hair", true));
                        break;

                    case 18:
                        startActivitySafely(context, new Intent(context, ChestEditor.class).putExtra("glassess", true));

                        break;


                    case 19:
                        startActivitySafely(context, new Intent(context, ChestEditor.class).putExtra("eyelash", true));

                        break;
                    case 20:
                        startActivitySafely(context, new Intent(context, ChestEditor.class).putExtra("lens", true));
                        break;

                    case 21:
                        startActivitySafely(context, new Intent(context, PhotoRotation.class));
                        break;
                    case 22:
                        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps.
                        // The recipient goes in EXTRA_EMAIL as a string array, which that extra
                        // requires.
                        try {
                            Intent bugReportMail = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"}).putExtra(Intent.EXTRA_SUBJECT, "Man Body Editor Bug Report");

                            startActivitySafely(context, bugReportMail);
                        } catch (ActivityNotFoundException anfe) {
                            AlertHelper.instance.showAlert(context, "Pleas install Gmail or other Email Apps");
                        }
                        break;
                    // Same as position 22 except for the subject line.
                    case 23:
                        try {
                            Intent feedbackMail = new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:")).putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"}).putExtra(Intent.EXTRA_SUBJECT, "Man Body Editor Feedback");

                            startActivitySafely(context, feedbackMail);
                        } catch (ActivityNotFoundException anfe) {
                            AlertHelper.instance.showAlert(context, "Pleas install Gmail or other Email Apps");
                        }
                        break;

                }
            }
        });

    }

    // Logs the call and starts the activity unless the intent is null
    private static void startActivitySafely(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored; every caller here passes a newly built one.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public DashboardHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each card is inflated from singelitem_dashboard without being attached, since
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.singelitem_dashboard,viewGroup,false);

        return new DashboardHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, matching the position-keyed switch in the click listener.
        return position;
    }
    public class DashboardHolder extends RecyclerView.ViewHolder {
        TextView title ;
        ImageView image;
        View card;
        public DashboardHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txt);
            image = itemView.findViewById(R.id.imgv);
            // The click listener is set on this card view rather than on the whole row.
            card = itemView.findViewById(R.id.cv);

        }
    }

}
