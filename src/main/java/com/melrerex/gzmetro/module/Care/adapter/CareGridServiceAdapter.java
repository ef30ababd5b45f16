/*
 * Grid adapter for CareDevice entries. Each cell shows the device name and an image fetched from a
 * fixed picture base URL plus the file name taken from the device's image URL. When a bundled
 * drawable matches that name, it is used as the placeholder. Taps report the cell position through
 * CareServiceListClick.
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

public class CareGridServiceAdapter extends RecyclerView.Adapter<CareGridServiceAdapter.ViewHolder> {
    private ArrayList<CareDevice> list;
    private Context context;
    private CareServiceListClick listern;

    public CareGridServiceAdapter(ArrayList<CareDevice> list, Context context, CareServiceListClick listern) {
        this.list = list;
        this.context = context;
        this.listern = listern;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_care_service_grid, viewGroup, false);
        VoiceBaseActivity.setColorTheme(view);

        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the cell is tapped, not when the holder is created, so
                // a recycled holder reports its current item.
                int position = holder.getAdapterPosition();
                if (listern != null) {
                    listern.onItemClickListern(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        CareDevice careDevice = list.get(i);
        viewHolder.tvName.setText(careDevice.getName());

        String requestUrl = careDevice.getImage();
        // Takes the substring that starts one past the index MetroPower.lastIndexOf returns for
        // "/". The resulting file name is used for both the placeholder lookup and the download
        // URL.
        String urlImageName = requestUrl.substring(MetroPower.lastIndexOf(requestUrl, "/") + 1);

        RequestOptions options = new RequestOptions();
        // getIdentifier returns 0 when no drawable has the mapped name, and Glide then loads with
        // no placeholder.
        int resId = context.getResources().getIdentifier(ImageContract.getDrawableFromName(urlImageName), "drawable", context.getPackageName());
        if (resId != 0) {
            options = options.placeholder(resId);
        }

        // The image comes from ApiService.URL_PICTURE_ON_NET joined with the file name, not from
        // the host in the device's own URL.
        Glide.with(context).load(ApiService.URL_PICTURE_ON_NET + urlImageName).apply(options).into(viewHolder.ivImage);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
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

    public interface CareServiceListClick {
        void onItemClickListern(int position);
    }
}
