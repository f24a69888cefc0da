/*
 * Shows promoted apps from the local Ads table as a list whose rows each hold up to four boxes.
 * The constructor copies each Ads row whose package differs from the running app into an array and
 * picks a column count from the screen shape and the entry count. It then pads the last grid row
 * with entries from the front of the array. getView inflates a row with as many boxes as there are
 * columns, caches them in the row view's tag, and fills each box from its array slot; tapping a
 * box opens that package. destroy frees the stored bitmaps when the list is no longer shown.
 */
package com.dalvevex.arbads;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbsqlserver.ArbDbCursor;
import com.dalvevex.arbsqlserver.ArbDbSQL;
import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.ArbImage;
import com.dalvevex.arbstandard.ArbInfo;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.R;

public class ArbAdapterOnline extends BaseAdapter
{
    /**
     * One promoted app: its display name in the device's language, the package to open, an image
     * name, a bundled drawable id (0 when none matches) and a bitmap read from the database.
     */
    public static class TRowMore
    {
        public String packageName = "";
        public String name = "";
        public String imageName = "";
        public int imageID = 0;
        public Bitmap bmp;
    }

    private int columnCount = 0, rowCount = 0;
    private ArbCompatActivity act;
    /**
     * Filled from index 0 by the constructor. Slots from the entry count up to
     * rowCount*columnCount point at earlier entries, so several slots can share one TRowMore
     * object.
     */
    private TRowMore[] rows = new TRowMore[100];

    public ArbAdapterOnline(ArbDbSQL con, ArbCompatActivity act)
    {
        try
        {
            int count, countMax, i, index;
            String packageName;
            ArbDbCursor cur;

            this.act = act;
            packageName = act.getPackageName();
            count = 0;
            cur = con.rawQuery(" select NameEn, NameAr, Package, ImageName, Image from Ads");
            try
            {
                index = -1;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
                {
                    // Leaves out the running app's own entry. The kept rows are packed from index
                    // 0 with no gaps, and count ends as the number kept.
                    if (!cur.getStr("Package").equals(packageName))
                    {
                        index = index + 1;
                        count = index + 1;
                        rows[index] = new TRowMore();
                        if (ArbInfo.isAutoArabic(this.act))
                            rows[index].name = cur.getStr("NameAr");
                        else
                            rows[index].name = cur.getStr("NameEn");
                        rows[index].packageName = cur.getStr("Package");
                        rows[index].imageName = cur.getStr("ImageName");
                        // When a bundled drawable has this name, setBoxInfo shows it in preference
                        // to the stored bitmap.
                        rows[index].imageID = ArbFile.getDrawableID(this.act, cur.getStr("ImageName"));
                        rows[index].bmp = cur.getBitmap("Image");
                    }
                }
            }
            finally
            {
                cur.close();
            }

            // Must run before the division below, because columnCount stays 0 until getOrientation
            // sets it to a value of at least 1.
            this.getOrientation(act, count);
            // Ceiling division. For example, 7 entries in 3 columns gives 7/3 = 2, and since 2*3 <
            // 7, rowCount becomes 3.
            this.rowCount = count / this.columnCount;
            if (this.rowCount * this.columnCount < count)
                this.rowCount = this.rowCount + 1;
            // fill the empty cells of the last grid row by repeating the first entries
            countMax = this.rowCount * this.columnCount;
            index = -1;
            // With 7 entries and 3 columns, countMax is 9, so slots 7 and 8 receive rows[0] and
            // rows[1]. With no entries, countMax is 0 and nothing is copied.
            for (i = count; i < countMax; i++)
            {
                index = index + 1;
                this.rows[i] = this.rows[index];
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError("ArbAdapterOnline00", e);
        }
    }

    /**
     * Sets columnCount to ceil(count/divide), so entries spread over about 2 rows in landscape or
     * 3 in portrait, then clamps it. For example, 10 entries in portrait give ceil(10/3) = 4, and
     * 5 entries in landscape give 3.
     */
    private void getOrientation(ArbCompatActivity act, int count)
    {
        int divide;

        try
        {
            if (act.getResources().getDisplayMetrics().widthPixels > act.getResources().getDisplayMetrics().heightPixels)
                divide = 2;
            else
                divide = 3;
            this.columnCount = count / divide;
            if (this.columnCount * divide < count)
                this.columnCount = this.columnCount + 1;
        }
        catch (Exception e)
        {
            ArbGlobal.addError("ArbAdapterOnline", e);
        }
        // A count of 0 gives 0 here. Falling back to 3 keeps the constructor's division by
        // columnCount defined.
        if (this.columnCount == 0)
            this.columnCount = 3;
        // a row shows at most four boxes; more entries take more rows
        if (this.columnCount > 4)
            this.columnCount = 4;
    }

    @Override
    public int getCount()
    {
        // ListView rows are grid rows, each showing columnCount entries, not single entries.
        return this.rowCount;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    private class BoxAds
    {
        public LinearLayout linearLayout, linearIn;
        public TextView textName;
        public ImageView imageView;
    }

    /**
     * Holder for one list row. ads2 to ads4 stay null unless columnCount reaches 2, 3 or 4, and
     * getView uses them only under the same checks.
     */
    private class RowAds
    {
        public BoxAds ads1, ads2, ads3, ads4;
    }

    /**
     * Inflates a box with no parent. The caller attaches its linearLayout to a slot of the row
     * layout.
     */
    private BoxAds getBoxAds()
    {
        BoxAds ads = new BoxAds();
        View root = act.getLayoutInflater().inflate(R.layout.arb_row_more, null);
        ads.linearLayout = (LinearLayout)root.findViewById(R.id.linearLayout);
        ads.textName = (TextView)root.findViewById(R.id.textName);
        ads.imageView = (ImageView)root.findViewById(R.id.imageIco);
        return ads;
    }

    /**
     * Reads the array index that setBoxInfo stored in the box's tag. A tag of -1 marks an empty
     * box, and tapping it does nothing.
     */
    private class ads_click implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            try
            {
                int index = (int)v.getTag();
                if (index<0)
                    return;
                ArbInternet.openApp(act, rows[index].packageName);
            }
            catch (Exception e)
            {
                ArbGlobal.addError("ArbAdapterOnline", e);
            }
        }
    }

    /**
     * A null row shows a blank name, the default icon and tag -1. Otherwise the image comes from
     * the bundled drawable id when it is nonzero, else from the stored bitmap, else the image view
     * is left unchanged.
     */
    public void setBoxInfo(BoxAds ads, TRowMore row, int index)
    {
        try
        {
            if (row!=null)
            {
                ads.textName.setText(row.name);

                ads.linearLayout.setTag(index);
                ads.linearLayout.setOnClickListener(new ads_click());
                ads.linearLayout.setBackgroundResource(R.drawable.arb_but_more);
                if (this.rows[index].imageID!=0)
                    ads.imageView.setImageResource(this.rows[index].imageID);
                else if (this.rows[index].bmp!=null)
                    ads.imageView.setImageBitmap(this.rows[index].bmp);
            }
            else
            {
                ads.textName.setText("");
                ads.imageView.setImageResource(R.drawable.ico);
                ads.linearLayout.setTag(-1);
                ads.linearLayout.setOnClickListener(new ads_click());
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError("ArbAdapterOnline", e);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;

        try
        {
            int i;
            RowAds ads;
            LayoutInflater inflater = act.getLayoutInflater();
    		// A new row gets one box per column, each added to its slot container, and the holder
    		// is stored in the row's tag. A recycled row reuses its holder; this matches because
    		// columnCount does not change after construction.
    		if (convertView==null)
    		{
    		    ads = new RowAds();
    			view = inflater.inflate(R.layout.arb_box_more, null);

    			ads.ads1 = this.getBoxAds();
                ads.ads1.linearIn = (LinearLayout)view.findViewById(R.id.linearLayoutIn1);
    			ads.ads1.linearIn.addView(ads.ads1.linearLayout);
                if (this.columnCount>=2)
                {
                    ads.ads2 = this.getBoxAds();
                    ads.ads2.linearIn = (LinearLayout)view.findViewById(R.id.linearLayoutIn2);
                    ads.ads2.linearIn.addView(ads.ads2.linearLayout);
                    view.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
                }
                if (this.columnCount>=3)
                {
                    ads.ads3 = this.getBoxAds();
                    ads.ads3.linearIn = (LinearLayout)view.findViewById(R.id.linearLayoutIn3);
                    ads.ads3.linearIn.addView(ads.ads3.linearLayout);
                    view.findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
                }
                if (this.columnCount>=4)
                {
                    ads.ads4 = this.getBoxAds();
                    ads.ads4.linearIn = (LinearLayout)view.findViewById(R.id.linearLayoutIn4);
                    ads.ads4.linearIn.addView(ads.ads4.linearLayout);
                    view.findViewById(R.id.linearLayout4).setVisibility(View.VISIBLE);
                }

                view.setTag(ads);
    		}
    		else
    		{
    		    view = convertView;
                ads = (RowAds)view.getTag();
    		}

            // With 3 columns, row 2 shows slots 6, 7 and 8. The padding done in the constructor
            // keeps the last row's slots filled.
            i = (position * this.columnCount);
            this.setBoxInfo(ads.ads1, this.rows[i], i);
            if (this.columnCount>=2)
            {
                i = i + 1;
                this.setBoxInfo(ads.ads2, this.rows[i], i);
            }
            if (this.columnCount>=3)
            {
                i = i + 1;
                this.setBoxInfo(ads.ads3, this.rows[i], i);
            }
            if (this.columnCount>=4)
            {
                i = i + 1;
                this.setBoxInfo(ads.ads4, this.rows[i], i);
            }
        }
        catch (Exception e)
        {
            ArbGlobal.addError("ArbAdapterOnline", e);
        }

        return view;
    }

    /**
     * Clearing bmp after freeing it matters because padded slots share TRowMore objects with
     * earlier slots. A later slot that points at the same entry then sees null and skips it. The
     * dialog's dismiss listener in ArbMoreOnline calls this.
     */
    protected void destroy()
    {
        int i;

        try
        {
            for (i = 0; i < this.rowCount; i++)
            {
                if ((this.rows[i]!=null) && (this.rows[i].bmp!=null))
                {
                    ArbImage.freeBitmap(this.rows[i].bmp);
                    this.rows[i].bmp = null;
                }
            }
            ArbGlobal.addMes("destroy: ArbAdapterOnline");
        }
        catch (Exception e)
        {
        }
    }
}
