/*
 * Shows a popup menu in a dialog whose rows come from a subclass that overrides startMenu and
 * calls addRow. Construction runs startSetting, which fills the fixed row array, turns rowCount
 * into the row total and opens the dialog straight away. The inner adapter draws each row from
 * that shared array and from the overridable hooks. A tap sends the row's ID to both clickMenu
 * overloads and then closes the dialog, while isClose tracks whether the dialog is showing.
 */
package com.dalvevex.arbstandard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;

public class ArbMenu {
	/**
	 * Holds at most 25 rows; addRow writes into it directly at index rowCount.
	 */
	private TRow[] row = new TRow[25];
	public  ArbCompatActivity act;
	/**
	 * While startMenu runs this is the index of the last added row, starting from -1; startSetting
	 * then adds one so it becomes the row count the adapter reports.
	 */
	public	int		rowCount = -1;
	public	boolean isClose = true;
	public	String	menu = "Menu";
	
	public ArbMenu(ArbCompatActivity act) {
		this.act = act;
		startSetting();
	}

	public void startSetting() {
		rowCount = -1;
		startMenu();
		// Turns the last index into a count: two addRow calls move it -1 to 0 to 1, and this step
		// makes it 2, which getCount returns.
		rowCount++;
		showChapter();
	}
	/**
	 * Hook where subclasses call addRow; it runs inside the ArbMenu constructor, so a subclass's
	 * own field initializers have not run yet.
	 */
	public void startMenu() {}
	/**
	 * Receives the list position, not the row ID; returning 1 shows the selection image for that
	 * row.
	 */
	public int checkSelect(int itemID) {
		return -1;
	}
	public void clickMenu(int itemID) {}
	public void clickMenu(int ID, String Text) {}
	/**
	 * Also keyed by position; returning -1 hides the image for that row.
	 */
	public int getIcon(int itemID) {
		return -1;
	}
	
	public void addRow(int ID, int TextRes) {
		addRow(ID, act.getString(TextRes));
	}
	public void addRow(int ID, String Text) {
		// The increment comes before the store, so with rowCount at -1 the first row lands at
		// index 0.
		rowCount++;
		row[rowCount] = new TRow(ID, Text);
	}
	public void setSizeTextView(TextView text) {}
	public boolean isBigRow() {
		return false;
	}
	
	
	public boolean showChapter() {
		try {
			// Set before the dialog is built and set back only by the dismiss listener, so it
			// reads false while the menu is shown.
			isClose = false;
			final Dialog dialog = new Dialog(act);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.arb_list_menu);
			dialog.setTitle(menu);
			dialog.setCanceledOnTouchOutside(true);
		    
		    AdapterMenu adapterMenu = new AdapterMenu();
		    ListView listMenu = (ListView)dialog.findViewById(R.id.listMenu);
		    listMenu.setAdapter(adapterMenu);
		    listMenu.setClickable(true);
		    listMenu.setCacheColorHint(Color.TRANSPARENT);
		    listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    	@Override
                public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
		    		// The position indexes the row array directly; both overloads run in order and
		    		// the dialog closes only if neither throws, otherwise the error is logged and
		    		// the dialog stays open.
		    		if(row[position] != null) {  
		    			try {
		    				clickMenu(row[position].ID);
		    				clickMenu(row[position].ID, row[position].Text);
		    				dialog.dismiss();
		    			} catch (Exception e) {ArbGlobal.addError("ArbStandard006", e);}
		    		}
		    	}
		    });
		    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			    public void onDismiss(DialogInterface dialog) {
			    	isClose = true;
			    }
			}); 
		    dialog.show();
		}
		catch (Exception e) {ArbGlobal.addError("ArbStandard006", e);}
	    return true;
	}
	
	public class TRow {
		public int ID;
		public String Text;
		public TRow(int ID, String Text) {
			this.ID = ID;
			this.Text  = Text;
		}
	}

	public class AdapterMenu extends BaseAdapter {
		@Override
		public int getCount() {
			return rowCount;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			try {
				LayoutInflater mInflater = act.getLayoutInflater();
				WordView wordView;
				// Inflates and looks up child views only for a new row view; a recycled view
				// reuses the WordView stored in its tag.
				if(rowView == null) {
					wordView = new WordView();
					if(isBigRow()) {
						rowView = mInflater.inflate(R.layout.arb_box_menu_big, null);
					}
					else { 
						rowView = mInflater.inflate(R.layout.arb_box_menu, null);
					}
					wordView.textName = (TextView)rowView.findViewById(R.id.textName);
		    		wordView.imageSelect = (ImageView)rowView.findViewById(R.id.imageSelect);
		    		setSizeTextView(wordView.textName);
					rowView.setTag(wordView);
				}
	    		wordView = (WordView)rowView.getTag();
				if(row[position] != null) {  
					wordView.textName.setText(row[position].Text);
					// The selection check comes first and wins over getIcon; this branch makes the
					// image visible without setting an image resource.
					if(checkSelect(position) == 1) { wordView.imageSelect.setVisibility(View.VISIBLE); }
					else {
						int iconRes = getIcon(position);
						if(iconRes != -1) {
							wordView.imageSelect.setImageResource(iconRes);
							wordView.imageSelect.setVisibility(View.VISIBLE);
						}
						else { wordView.imageSelect.setVisibility(View.INVISIBLE); }
					}
				}
				else { wordView.textName.setText(""); }
			} catch (Exception e) {ArbGlobal.addError("ArbStandard006", e);}
			return rowView;
		}

		private class WordView {
			TextView  textName;
			ImageView imageSelect;
		}
	}
	
}
