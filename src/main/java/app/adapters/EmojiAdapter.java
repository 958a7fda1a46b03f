/*
 * Shows a list of emoji drawables, loading each Integer in the list with Glide into one inflated
 * emoji cell. The constructor keeps only the context and the list.
 */
package app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlalix.R;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiHolder> {
    Context context;
    List<Integer> emojis;
    public EmojiAdapter(Context context, List<Integer> emojis,Boolean forEmoji,int nothingOfThisIsNessesary) {
        // Unboxed only; the value itself is not used
        if (forEmoji){}
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public void onBindViewHolder(EmojiHolder holder, int i) {
        // Glide treats the Integer as a resource id, so each entry must be a drawable resource id.
        Glide.with(context).load(emojis.get(i)).into(holder.imageView);

    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoji,viewGroup,false);
        return new EmojiHolder(v);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a cell is only recycled for the same position.
        return position;
    }

    public class EmojiHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        public EmojiHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);

        }
    }
}
