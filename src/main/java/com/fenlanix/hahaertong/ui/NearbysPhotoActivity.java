/*
 * Shows a shop's photos in a grid. The NearbysXiangQingModel arrives serialized in the "gengduo"
 * extra, and its image list feeds GridPhotoAdapter. That adapter loads each image URL into a cell
 * through the shared ImageLoader.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenlanix.hahaertong.modle.NearbysXiangQingModel;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.util.List;

public class NearbysPhotoActivity extends Activity{
    Activity context;
    GridView photo_grid;
    NearbysXiangQingModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.nearbys_photo_activity);
        CommonUtil.back(this);
        photo_grid = (GridView)findViewById(R.id.photo_grid);
        Bundle data = getIntent().getExtras();
        // The model comes from the extras, so no request is made here. The extra must be present,
        // because getShopimage is called on the result.
        model = (NearbysXiangQingModel)data.getSerializable("gengduo");
      GridPhotoAdapter  adapter = new GridPhotoAdapter(model.getShopimage());
        photo_grid.setAdapter(adapter);
    }
    /**
     * An inner class, so it can use the activity's context field to inflate cells.
     */
    class GridPhotoAdapter extends BaseAdapter{
        /**
         * The model's own list is held directly, so the grid shows whatever that list contains,
         * with one cell per element.
         */
        private final List<NearbysXiangQingModel.shopImgs> list;

        public GridPhotoAdapter(final List<NearbysXiangQingModel.shopImgs> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(final int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(final int position) {
            // The position doubles as the id, because the items carry no id of their own.
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Reuses a recycled cell when the grid supplies one, and inflates a new cell only for
            // the first views.
            View rowView = convertView;
            if (rowView == null) {
                rowView = context.getLayoutInflater().inflate(R.layout.nearbys_photo_activity_item, null);
            }
            ImageView img = (ImageView)rowView.findViewById(R.id.img_tu);
            // Draws each photo with a corner radius of 12 pixels and caches it on disk. An empty
            // or failed URL shows the tudiushi placeholder.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(12))
                    .showImageForEmptyUri(R.drawable.tudiushi)
                    .showImageOnFail(R.drawable.tudiushi)
                    .cacheOnDisk(true).build();

            // The image is set on every call, so a recycled cell replaces the previous photo with
            // the one for this position.
            ImageLoader.getInstance().displayImage(list.get(position).getImage_url(), img, options);

            return rowView;
        }
    }
}
