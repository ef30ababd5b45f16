/*
 * Shows care devices in a RecyclerView, one row per CareDevice, with its name and an image. Each
 * image is loaded with Glide from the network picture base URL. A bundled drawable with a matching
 * name is used as the placeholder when one exists. A row click reports its adapter position to an
 * optional callback.
 */
package com.melrerex.gzmetro.module.Care.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.Care.activity.VoiceBaseActivity;
import com.melrerex.gzmetro.module.Care.model.CareDevice;
import com.melrerex.gzmetro.util.ImageContract;

import java.util.ArrayList;

import net.quaviro.secluded.MetroPower;

public class CareListServiceAdapter extends RecyclerView.Adapter<CareListServiceAdapter.ViewHolder> {
    private ArrayList<CareDevice> list;
    private Context context;
    /**
     * The click callback may be null, and clicks are then ignored.
     */
    private CareServiceListClick listern;

    public interface CareServiceListClick {
        void onItemClickListern(int position);
    }

    public CareListServiceAdapter(ArrayList<CareDevice> list, Context context, CareServiceListClick listern) {
        this.list = list;
        this.context = context;
        this.listern = listern;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup p, int pos) {
        View v = LayoutInflater.from(p.getContext()).inflate(R.layout.item_care_device_list, p, false);
        VoiceBaseActivity.setColorTheme(v);
        final ViewHolder holder = new ViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read when the click happens rather than when the row is created,
                // so it follows later moves of the item. It is passed to the callback unchecked.
                int p = holder.getAdapterPosition();
                if (listern != null) {
                    listern.onItemClickListern(p);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        CareDevice entity = list.get(pos);
        holder.tvName.setText(entity.getName());
        // The file name is the part of the image path after the index that MetroPower.lastIndexOf
        // returns for "/". For example, a path such as "img/care/lift.png" gives "lift.png".
        String name = entity.getImage().substring(MetroPower.lastIndexOf(entity.getImage(), "/") + 1);
        RequestOptions options = new RequestOptions();
        // getIdentifier returns 0 when no drawable of the mapped name is bundled, which is why the
        // placeholder is set only for a non-zero id.
        int resDrawableId = context.getResources().getIdentifier(ImageContract.getDrawableFromName(name), "drawable", context.getPackageName());
        if (resDrawableId != 0) {
            options = options.placeholder(resDrawableId);
        }
        // The remote URL is the picture base URL followed by the bare file name, so the directory
        // part of the stored path is not used.
        Glide.with(context).load(ApiService.URL_PICTURE_ON_NET + name).apply(options).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
