package com.raltavan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.MoreApp;
import com.raltavan.R;

import java.util.List;

import zensaria.myinterface.OnRecyclerClickListener;
import zensaria.util.ExtraUtils;

/**
 * Horizontal list adapter for MoreApp entries; each cell is sized and padded from the column
 * values set by the owner before binding.
 */
public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    private List<MoreApp> mAppInfo;
    private OnRecyclerClickListener mListener;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Zero until setColumnWith is called, and onBindViewHolder copies it straight into the cell
     * width, so an unset value yields zero-width cells.
     */
    private int mColumnWith = 0;
    private int mColumnSpace = 0;
    /**
     * -1 means "keep the layout's text color"; the three-argument constructor replaces it, so
     * passing a color that equals -1 has no effect.
     */
    private int color = -1;

    public MoreAppAdapter(Context context, List<MoreApp> appInfo) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mAppInfo = appInfo;
    }

    public MoreAppAdapter(Context context, List<MoreApp> appInfo, int color) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mAppInfo = appInfo;
        this.color = color;
    }

    public void setColumnWith(int columnWith) {
        mColumnWith = columnWith;
    }

    public void setColumnSpace(int space) {
        mColumnSpace = space;
    }

    public void setOnItemClickListener(OnRecyclerClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.raltavan_item_more_app_horizontal, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The cast assumes the item root's params come from a RecyclerView parent, which holds
        // when the view is inflated against the RecyclerView in onCreateViewHolder.
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
        layoutParams.width = mColumnWith;
        // Equal left and right padding, so two neighbouring cells are separated by twice
        // mColumnSpace.
        holder.container.setPadding(mColumnSpace, 0, mColumnSpace, 0);
        // Reads the holder's current adapter position rather than the position argument; both are
        // equal during a normal bind.
        final MoreApp item = mAppInfo.get(holder.getAdapterPosition());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is looked up again at click time, so it reflects later inserts
                    // or removals, while the item is the one captured at bind time.
                    mListener.onItemClicked(holder.getAdapterPosition(), holder.container, item);
                }
            }
        });
        ExtraUtils.displayImage(mContext, holder.icon, item.getUrlImage());
        holder.textViewTitle.setText(item.getName());
        if (color != -1) holder.textViewTitle.setTextColor(color);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mAppInfo.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView icon;
        private TextView textViewTitle;

        ViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.container);
            icon = (ImageView) view.findViewById(R.id.image_app_icon);
            textViewTitle = (TextView) view.findViewById(R.id.text_app_name);
        }
    }
}
