/*
 * Shows one news item in a caller-supplied icon and title view, and opens the item's detail page
 * when either view is tapped. The caller first assigns ivIcon and tvTitle, then calls set. set
 * stores the bean, loads the cover with Glide, shows the title row and registers this holder as
 * the click listener on both views. onClick later reads the stored bean and hands its detail URL
 * and title to BrowserUtil.checkNetAndOpen.
 */
package com.melrerex.gzmetro.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.model.bean.NewsBean;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.StringUtil;

public class NewsItemViewHolder implements View.OnClickListener
{

    public ImageView ivIcon;
    public TextView tvTitle;
    private Context ctx;

    private NewsBean bean;

    public NewsItemViewHolder(Context ctx)
    {
        this.ctx = ctx;
    }

    public void set(NewsBean bean)
    {
        this.bean = bean;
        // If either view is still null, only the bean is stored. Nothing is shown and no click
        // listener is attached.
        if (hasInit())
        {
            Glide.with(MetroApp.getAppInstance()).load(bean.getCover()).into(ivIcon);

            tvTitle.setText(bean.getTitle());
            ((View)tvTitle.getParent()).setVisibility(View.VISIBLE);
            ivIcon.setOnClickListener(this);
            tvTitle.setOnClickListener(this);
        }
    }

    private boolean hasInit()
    {
        return ivIcon != null && tvTitle != null;
    }

    @Override
    public void onClick(View v)
    {
        // Uses the bean from the most recent set call, so a recycled holder opens whatever item it
        // was last bound to.
        openWebPage(bean);
    }

    private void openWebPage(NewsBean bean)
    {
        // A null bean or an empty detail URL makes the tap do nothing.
        if (bean != null && !StringUtil.isNullOrEmpty(bean.getDetailurl()))
        {
            BrowserUtil.checkNetAndOpen(ctx, bean.getDetailurl(), bean.getTitle());
        }
    }
}
