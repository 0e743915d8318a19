/*
 * Renders a list of CarInfo entries where each row shows the car type wrapped as "(-type-)", an
 * image loaded through the shared ImageLoader with the launcher icon as placeholder, and a check
 * box. Selection is a single index: setSelected stores one position, and getView ticks only the
 * row at that position. Callers must call setSelected and then refresh the list for a change to
 * show.
 */
package briteto.ecsion.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.models.CarInfo;
import briteto.ecsion.com.utils.imageloader.ImageLoader;

public class CarListAdapter extends ArrayAdapter<CarInfo> {

    private final Context context;
    private final int resource;
    private final List<CarInfo> carList;
    private final ImageLoader imageLoader;
    /**
     * Holds the holder of whichever row was bound last, because it is reassigned on every getView
     * call, so it carries no per-row state.
     */
    private ViewHolder viewHolder;
    /**
     * Starts at 0, so the first row shows as checked until setSelected is called.
     */
    private int selectedPosition;

    public CarListAdapter(Context context, int resource,
                          List<CarInfo> objects) {
        super(context, resource, objects);
        this.carList = objects;
        this.resource = resource;
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
    }

    private class ViewHolder {
        private TextView lblCarName;
        private ImageView imgCar;
        private CheckBox checkCar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null parent means the layout params of the row's root element are not
        // applied.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.lblCarName = (TextView) convertView
                    .findViewById(R.id.lblCarName);
            viewHolder.imgCar = (ImageView) convertView.findViewById(R.id.imgCar);
            viewHolder.checkCar = (CheckBox) convertView.findViewById(R.id.checkCar);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        final CarInfo car = carList.get(position);
        viewHolder.lblCarName.setText("(-" + car.getCar_type() + "-)");
        imageLoader.DisplayImage(car.getCar_image(), R.drawable.ic_launcher,
                viewHolder.imgCar);

        // Both branches set the box explicitly because a recycled row may still carry the checked
        // state of the position it showed before.
        if (position == selectedPosition)
            viewHolder.checkCar.setChecked(true);
        else
            viewHolder.checkCar.setChecked(false);

        return convertView;
    }

    public void setSelected(int position) {
        this.selectedPosition = position;
    }

    @Override
    public CarInfo getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return carList.size();
    }
}
