/*
 * Shows postpartum care facilities read from a local database, filtered by two linked region
 * pickers: a sido picker and a sigungu picker that depends on it. initTitleBar runs setup in
 * order: build views, load the sido menu, then query the full list with both selections empty.
 * Choosing a sido resets the sigungu state, loads the sigungu menu for that sido and queries
 * again; choosing a sigungu only queries again. Each menu array and its value list share indexes,
 * with the "all" entry at index 0. Tapping a row opens the detail screen for that item.
 */
package com.calvemex.android.irangstory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvemex.android.irangstory.MainApplication;
import com.calvemex.android.irangstory.R;
import com.calvemex.android.irangstory.model.PopupMenuItem;
import com.calvemex.android.irangstory.model.PostPartumCareItem;
import com.calvemex.android.irangstory.util.PostPartumCareDb;
import com.calvemex.android.irangstory.util.ViewCleaner;
import com.calvemex.android.irangstory.widget.BaseListAdapter;
import com.calvemex.android.irangstory.widget.BaseTextView;
import com.calvemex.android.irangstory.widget.PopupMenuAdapter;
import com.calvemex.android.irangstory.widget.PopupMenuWindow;
import com.calvemex.android.irangstory.widget.TitleBar;

import java.util.ArrayList;

public class PostpartumCareListActivity extends BaseActivity {
    private static final String TAG = PostpartumCareListActivity.class.getSimpleName();
    private Context context;
    private TitleBar titleBar;

    private BaseTextView sidoCategoryName;
    private BaseTextView sigunguCategoryName;

    private LinearLayout sidoCategoryButton;
    private LinearLayout sigunguCategoryButton;

    private ListView listView;
    private PostpartumCareAdapter adapter;

    private PopupMenuItem[] sidoMenuItems;
    private PopupMenuItem[] sigunguMenuItems;

    /**
     * Holds the value for each popup position: index i here matches sidoMenuItems[i]. loadSidoList
     * only appends, so it must run once, or positions would no longer line up.
     */
    private ArrayList<String> sidoValues = new ArrayList<>();
    private ArrayList<String> sigunguValues = new ArrayList<>();

    /**
     * Starts as "", the same value stored for the "all" entry at index 0, so the first query
     * matches choosing "all" in both pickers.
     */
    private String selectedSido = "";
    private String selectedSigungu = "";

    @Override
    protected int getLayoutId() {
        return R.layout.layout_postpartumcare_list;
    }

    @Override
    protected void initTitleBar(TitleBar tb) {
        // Must be set before initViews and the loaders, since they all build objects from this
        // context.
        this.context = this;
        this.titleBar = tb;

        ((MainApplication) getApplication()).trackScreen(this, TAG);

        initViews();
        // Must run before the user can open the sido popup, which does nothing while sidoMenuItems
        // is null. loadItems needs the adapter and list view that initViews creates.
        loadSidoList();
        clearList();
        loadItems();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        ViewCleaner.release(getWindow().getDecorView());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the sido menu from the database with an extra "all" entry in front. If the database
     * returns null, it returns early and leaves sidoMenuItems null, so the sido popup never opens.
     * Any exception is caught and ignored.
     */
    private void loadSidoList() {
        try {
            PostPartumCareDb db = new PostPartumCareDb(context);
            db.open();

            ArrayList<String> list = db.getSidoList();
            if (list == null) {
                return;
            }
            // One slot is added for "all". For example, 3 sido names give 4 menu items: "all" at 0
            // and the names at 1 to 3.
            int totalSize = list.size() + 1;
            sidoMenuItems = new PopupMenuItem[totalSize];
            sidoMenuItems[0] = new PopupMenuItem(0, getString(R.string.menu_all_label)); // All
            // The "" value pairs with the "all" item so that both lists keep the same indexes.
            sidoValues.add("");

            for (int inx = 0; inx < (totalSize -1); inx++) {
                String sido = list.get(inx);
                sidoMenuItems[inx + 1] = new PopupMenuItem(0, sido);
                sidoValues.add(sido);
            }
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the sigungu menu for one sido in the same way as loadSidoList. It appends to
     * sigunguValues, so the caller must call resetSigungu first, or old values would shift the
     * positions.
     */
    private void loadSigunguList(String sido) {
        try {
            PostPartumCareDb db = new PostPartumCareDb(context);
            db.open();

            ArrayList<String> list = db.getSigunguList(sido);
            if (list == null) {
                return;
            }
            int totalSize = list.size() + 1;
            sigunguMenuItems = new PopupMenuItem[totalSize];
            sigunguMenuItems[0] = new PopupMenuItem(0, getString(R.string.menu_all_label)); // All
            sigunguValues.add("");

            for (int inx = 0; inx < (totalSize -1); inx++) {
                String sigungu = list.get(inx);
                sigunguMenuItems[inx + 1] = new PopupMenuItem(0, sigungu);
                sigunguValues.add(sigungu);
            }
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Binds PostPartumCareItem rows for the list and reuses recycled row views through a
     * ViewHolder stored in each row's tag.
     */
    private class PostpartumCareAdapter extends BaseListAdapter<PostPartumCareItem> {

        public PostpartumCareAdapter(Context context, int columnCount, AbsListView parentView) {
            super(context, columnCount, parentView);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rv;
            // A row is inflated only when no recycled view is given. Its height is fixed at 172
            // scaled by screenScaler.
            if (convertView == null) {
                holder = new ViewHolder();
                rv = inflater.inflate(R.layout.layout_postpartum_list_row, null);
                holder.remarksView = (BaseTextView) rv.findViewById(R.id.postpartum_remarks);
                holder.nameView = (BaseTextView) rv.findViewById(R.id.postpartum_name);
                holder.addrView = (BaseTextView) rv.findViewById(R.id.postpartum_addr);
                holder.priceView = (BaseTextView) rv.findViewById(R.id.postpartum_price);

                AbsListView.LayoutParams lparam = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, screenScaler.scaleHeight(172.0f));
                rv.setLayoutParams(lparam);
                rv.setTag(holder);
            } else {
                rv = convertView;
                holder = (ViewHolder) rv.getTag();
            }

            final PostPartumCareItem item = getItem(position);
            // A null item returns the row as it is, so a recycled row would still show its
            // previous item.
            if (item == null) {
                return rv;
            }
            holder.addrView.setText(item.getSido() + " " + item.getSigungu());
            holder.nameView.setText(item.getName());

            // The price line stays a single space when there is no normal price. The VIP price is
            // appended only after a normal price, so a VIP price on its own is never shown.
            String priceText = " ";
            if (!TextUtils.isEmpty(item.getPriceNor())) {
                priceText = "일반실 : " + item.getPriceNor();
                if (!TextUtils.isEmpty(item.getPriceVip())) {
                    priceText += ", 특실 : " + item.getPriceVip();
                }
            }
            holder.priceView.setText(priceText);

            // The listener is set again on every bind, so a recycled row opens the item it shows
            // now, not the item it was first built for.
            rv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PostpartumCareAdapter.this.context, PostpartumCareDetailActivity.class);
                    intent.putExtra("item", item);
                    PostpartumCareListActivity.this.startActivity(intent);
                }
            });

            String remarks = item.getRemarks();
            // Only an exact match on this remarks value shows the "closed" label. Any other value
            // clears the label, which stops a recycled row from keeping an old one.
            if ("휴업중".equals(remarks)) {
                holder.remarksView.setText("(" + PostpartumCareListActivity.this.getString(R.string.postpartum_care_operation_closed) + ")");
            } else {
                holder.remarksView.setText("");
            }

            return rv;
        }

        class ViewHolder {
            BaseTextView remarksView;
            BaseTextView nameView;
            BaseTextView addrView;
            BaseTextView priceView;
        }
    }

    private void clearList() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Nulling the menu makes the sigungu popup do nothing until a specific sido loads a new list.
     * Clearing the values lets the next loadSigunguList start again at index 0.
     */
    private void resetSigungu() {
        selectedSigungu = "";
        sigunguMenuItems = null;
        sigunguValues.clear();
    }

    private void initViews() {
        // title
        titleBar.setType("basicCommon");
        titleBar.setTitle(getString(R.string.postpartum_care_title_label));

        listView = (ListView) findViewById(R.id.listview);

        // Created once here. Each later query replaces its items through loadItems.
        adapter = new PostpartumCareAdapter(context, 4, listView);

        sidoCategoryName = (BaseTextView) findViewById(R.id.sido_category_name);
        sidoCategoryButton = (LinearLayout) findViewById(R.id.sido_category_button);
        // Returning true takes every touch event. The popup opens only on ACTION_UP. The focus
        // taken here is cleared again by the popup's dismiss listener.
        sidoCategoryButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sidoCategoryButton.setFocusableInTouchMode(true);
                    sidoCategoryButton.requestFocus();
                    try {
                        showSidoPopup(sidoCategoryButton);
                    } catch (NullPointerException e) {
                    }
                }
                return true;
            }
        });

        sigunguCategoryName = (BaseTextView) findViewById(R.id.sigungu_category_name);
        sigunguCategoryButton = (LinearLayout) findViewById(R.id.sigungu_category_button);
        sigunguCategoryButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sigunguCategoryButton.setFocusableInTouchMode(true);
                    sigunguCategoryButton.requestFocus();
                    try {
                        showSigunguPopup(sigunguCategoryButton);
                    } catch (NullPointerException e) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * Runs a query with the current sido and sigungu, puts the results in the adapter and sets the
     * list adapter again, so the list shows the new results.
     */
    private void loadItems() {
        PostPartumCareDb db = new PostPartumCareDb(context);
        db.open();
        ArrayList<PostPartumCareItem> list = db.queryItems(selectedSido, selectedSigungu);
        db.close();

        adapter.setItems(list);
        listView.setAdapter(adapter.getAdapter());
    }

    private void setTextColorHex(BaseTextView view, String hex) {
        view.setTextColor(Color.parseColor(hex));
    }

    /**
     * Builds a new modal popup on each tap from sidoMenuItems. It returns at once if the menu was
     * never loaded.
     */
    private void showSidoPopup(final View anchor) {
        if (sidoMenuItems == null) {
            return;
        }

        PopupMenuAdapter adapter = new PopupMenuAdapter(context, sidoMenuItems);
        final PopupMenuWindow popup = new PopupMenuWindow(context);
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    PopupMenuItem item = (PopupMenuItem) popup.getListView().getAdapter().getItem(position);
                    sidoCategoryName.setText(item.getName());
                    sigunguCategoryName.setText(getString(R.string.menu_all_label));
                    // The popup position indexes sidoValues directly, because both were filled in
                    // the same order.
                    selectedSido = sidoValues.get(position);

                    // The reset must come before loadSigunguList, which appends. Choosing "all"
                    // skips the load, so sigunguMenuItems stays null and the sigungu picker stays
                    // inactive.
                    resetSigungu();
                    if (!TextUtils.isEmpty(selectedSido)) {
                        loadSigunguList(selectedSido);
                    }

                    clearList();
                    loadItems();

                    popup.dismiss();
                } catch (NullPointerException e) {
                }
            }
        });
        // On dismiss, the label text goes back to grey and the button loses focus.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sidoCategoryButton.clearFocus();
                setTextColorHex(sidoCategoryName, "#a0a7ae");
            }
        });
        popup.show();

        // The label turns black while the popup is open.
        setTextColorHex(sidoCategoryName, "#000000");
    }

    /**
     * Works like showSidoPopup but for the sigungu menu. It only opens after a specific sido has
     * loaded a list.
     */
    private void showSigunguPopup(final View anchor) {
        if (sigunguMenuItems == null) {
            return;
        }

        PopupMenuAdapter adapter = new PopupMenuAdapter(context, sigunguMenuItems);
        final PopupMenuWindow popup = new PopupMenuWindow(context);
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    PopupMenuItem item = (PopupMenuItem) popup.getListView().getAdapter().getItem(position);
                    sigunguCategoryName.setText(item.getName());
                    // Only the sigungu selection changes. The sido filter stays as it is for the
                    // new query.
                    selectedSigungu = sigunguValues.get(position);

                    clearList();
                    loadItems();

                    popup.dismiss();
                } catch (NullPointerException e) {
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sigunguCategoryButton.clearFocus();
                setTextColorHex(sigunguCategoryName, "#a0a7ae");
            }
        });
        popup.show();

        setTextColorHex(sigunguCategoryName, "#000000");
    }

}
