/*
 * Binds a list of adjustment items into a RecyclerView, one inflated single_adjustment row per
 * item showing its title and image. The constructor fixes the list, one shared bitmap and a flag.
 * When the flag is true, every row shows that one bitmap instead of its item's image resource.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlalix.R;
import app.editor.models.AdjustmentItem;

import java.util.List;

public class AdjustmentAdapter extends RecyclerView.Adapter<AdjustmentAdapter.AdjustmentHolder> {
    List<AdjustmentItem> items;
    Bitmap bitmap;
    Boolean useBitmap = false;
    /**
     * useBitmap must be non-null, because onBindViewHolder unboxes it on every bind.
     */
    public AdjustmentAdapter(Context context, List<AdjustmentItem> items, Boolean useBitmap, Bitmap bitmap) {
        this.items = items;
        this.useBitmap = useBitmap;
        this.bitmap = bitmap;
    }

    @Override
    public void onBindViewHolder(AdjustmentHolder holder, int i) {
            holder.title.setText(items.get(i).getTitle());
            holder.image.setImageResource(items.get(i).getImage());
            // The shared bitmap replaces the item's own image
            if (useBitmap)
                holder.image.setImageBitmap(bitmap);
    }

    @Override
    public AdjustmentHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_adjustment,viewGroup,false);

        return new AdjustmentHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position it was first created for.
        return position;
    }
    public class AdjustmentHolder extends RecyclerView.ViewHolder {
        TextView title ;
        ImageView image;
        View card;
        public AdjustmentHolder(View itemView) {
            super(itemView);

            // The three views are looked up once per holder, so binding only has to set text and
            // images.
            title = itemView.findViewById(R.id.textView);
            image = itemView.findViewById(R.id.imgv);
            card = itemView.findViewById(R.id.cv);

        }
    }

}
