/*
 * ViewPager that, with an InfinitePagerAdapter, maps the positions callers give into a range
 * starting at the real page count times 1000, and maps the shown page back to a real index.
 * Callers therefore work with real indexes while the pager sits far from page 0. A GestureDetector
 * watches touches without consuming them and reports a confirmed single tap as a click on the
 * current real item. setCurrentItem and getCurrentItem both query getAdapter, so they rely on an
 * adapter being set. getRealCurrentItem and setRealCurrentItem bypass the mapping.
 */
package com.calvemex.android.irangstory.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class InfiniteViewPager extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Fires only once the tap is confirmed not to start a double tap, and passes the mapped
         * index from getCurrentItem.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getCurrentItem());
            }
            return true;
        }

    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupGestureDetector();
    }

    private void setupGestureDetector() {
        final GestureDetector gestureDetector
                = new GestureDetector(getContext(), new GestureListener());

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning false leaves the event to the ViewPager, so swiping still works while
                // the detector only observes.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private int getOffsetAmount() {
        if(getAdapter().getCount() == 0 ){
            return 0;
        }

        if(getAdapter() instanceof InfinitePagerAdapter){
            // Example: three real pages give an offset of 3000; an empty adapter or any other
            // adapter type gets 0.
            InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();

            // create an offset as large as the number of real views we have times 1000
            return infAdapter.getRealCount()*1000;
        }else{
            return 0;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if(getAdapter().getCount() == 0 ){
            super.setCurrentItem(item, smoothScroll);
        }else{
            // Example with a plain adapter of 5 pages: the offset is 0, so item 7 goes to page 2;
            // with an InfinitePagerAdapter, the real count times 1000 is added to item modulo the
            // adapter's getCount.
            super.setCurrentItem(getOffsetAmount()+(item%getAdapter().getCount()),
                                    smoothScroll);
        }
    }

    @Override
    public void setAdapter( final PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Moving to item 0 right after the adapter is set places the pager at the offset rather
        // than at page 0.
        setCurrentItem(0);
    }

    @Override
    public void setCurrentItem(int item) {
        this.setCurrentItem(item, false);
    }

    @Override
    public int getCurrentItem() {
        if(getAdapter().getCount() == 0 ){
            return super.getCurrentItem();
        }else{
            int position = super.getCurrentItem();

            if(getAdapter() instanceof InfinitePagerAdapter){
                InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) getAdapter();
                // Example: with three real pages, position 3002 becomes 2, the index that
                // setCurrentItem(2) was given.
                return position % infAdapter.getRealCount();

            }else{
                return super.getCurrentItem();
            }

        }
    }

    /**
     * Returns the raw pager position, such as 3002, without the modulo.
     */
    public int getRealCurrentItem(){
        return super.getCurrentItem();
    }

    /**
     * Moves to a raw pager position without adding the offset.
     */
    public void setRealCurrentItem(int item){
        super.setCurrentItem(item);
    }

}
