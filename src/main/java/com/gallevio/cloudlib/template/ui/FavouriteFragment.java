/*
 * Shows the user's favourite templates in the shared two-column grid, with a header row of two
 * tabs and a footer button that appears only while the list has items. Setting fragment type 3
 * makes the base class build a LockedTemplateAdapter and makes its startRefresh do nothing.
 * setupRecyclerView wraps the base adapter to add the header and footer. An observer on the inner
 * adapter then toggles the footer and the empty view on each data change. onDestroyView removes
 * that observer and onDestroy releases the wrapper.
 */
package com.gallevio.cloudlib.template.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallevio.baselib.common.WrapperAdapter;
import com.gallevio.cloudlib.R;
import com.gallevio.cloudlib.common.UIUtils;
import com.gallevio.cloudlib.template.TemplateCache;
import com.gallevio.cloudlib.template.TemplateData;
import com.gallevio.cloudlib.template.adapter.TemplateAdapter;

public class FavouriteFragment extends TemplateFragment
{
    Button getMoreButton2;
    WrapperAdapter<TemplateAdapter> adapter3;
    private RecyclerView.AdapterDataObserver dataObserver;

    public FavouriteFragment()
    {
        // Must be set here, before onCreate, because the base onCreate picks the adapter from it;
        // 3 also keeps the reload icon off the empty-state text.
        fragmentType = 3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh stays off; the base startRefresh, the only shown code that enables it
        // again, runs only for types 0, 1 and 4.
        swipeLayout.setEnabled(false);
    }

    @Override
    protected final void setupRecyclerView(View contentView)
    {
        getMoreButton2 = new Button(getActivity());
        getMoreButton2.setId(R.id.template_get_more_btn);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; full span stretches the button across both
        // grid columns.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(-1, -2);
        params.setFullSpan(true);
        getMoreButton2.setLayoutParams(params);
        getMoreButton2.setText(getResources().getString(R.string.cloud_template_get_more));
        getMoreButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        getMoreButton2.setTextColor(getResources().getColor(R.color.white));
        getMoreButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.cloudlib_template_btn));
        getMoreButton2.setHeight(getResources().getDimensionPixelSize(R.dimen.cloudlib_head_top_height));
        getMoreButton2.setOnClickListener(this);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.cloudlib_template_person_btn, null);
        // The header is 32 dp plus the gap high; the same params object is changed by setFullSpan
        // after being set, so the span still applies.
        params = new StaggeredGridLayoutManager.LayoutParams(-1, UIUtils.dpToPx(getResources(), 32) + gap);
        view.setLayoutParams(params);
        params.setFullSpan(true);
        view.setClickable(true);
        RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.template_local_btn);
        RelativeLayout layout1 = (RelativeLayout)view.findViewById(R.id.template_favourite_btn);
        // Only the local tab switches pages here; the favourite tab is just marked selected as the
        // current one.
        layout.setOnClickListener(this);
        layout1.setSelected(true);

        textView.setText(getString(R.string.cloud_template_no_favourite_new));

        // The base call sets the raw adapter on the grid and the wrapper below replaces it, so
        // this order must stay.
        super.setupRecyclerView(contentView);

        adapter3 = new WrapperAdapter<>(adapter);
        adapter3.addHeaderView(view);

        recyclerView.setAdapter(adapter3);

        // setupRecyclerView runs on every onCreateView while the adapter lives from onCreate to
        // onDestroy, so the observer is kept to be unregistered in onDestroyView.
        adapter.registerAdapterDataObserver(dataObserver = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                if (adapter3 != null && emptyView != null)
                {
                    // Counts only the inner adapter, so header and footer rows never make the list
                    // look non-empty.
                    if (adapter3.getInnerAdapter().getItemCount() > 0)
                    {
                        if (getMoreButton2 != null && !adapter3.containsFooterView(getMoreButton2))
                        {
                            adapter3.addFooterView(getMoreButton2);
                            // The footer is the last row, at count minus one once added; the
                            // removal below reads the count after removing, which is where the
                            // footer sat.
                            adapter3.notifyItemInserted(adapter3.getItemCount() - 1);
                        }

                        emptyView.setVisibility(View.GONE);
                    }
                    else
                    {
                        if (getMoreButton2 != null && adapter3.containsFooterView(getMoreButton2))
                        {
                            adapter3.removeFooterView(getMoreButton2);
                            adapter3.notifyItemRemoved(adapter3.getItemCount());
                        }

                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The observer only reacts to later changes, so the first state is set here: 3 favourites
        // add the footer, none shows the empty view.
        if (adapter.getItemCount() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else if (!adapter3.containsFooterView(getMoreButton2))
        {
            adapter3.addFooterView(getMoreButton2);
            adapter3.notifyItemInserted(adapter3.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();

        if (i == R.id.template_unlike_btn)
        {
            int pos = ((Integer) v.getTag()).intValue();
            TemplateData item = adapter.getItem(pos);

            // Here the button always removes, unlike the base toggle; notifying runs the observer,
            // which drops the footer and shows the empty view when the last favourite goes.
            TemplateCache.getInstance().removeFavourite(item);
            adapter.notifyDataSetChanged();
        }
        else
        {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (adapter != null && dataObserver != null)
        {
            // Otherwise a stale observer stays on the long-lived adapter and the next view
            // registers a second one.
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    @Override
    public void onDestroy()
    {
        if (adapter3 != null)
        {
            // Runs before super.onDestroy, which releases the inner adapter and sets it to null.
            adapter3.release();
            adapter3.clearHeaders();
            adapter3.clearFooters();
            adapter3 = null;
        }

        super.onDestroy();
    }
}
