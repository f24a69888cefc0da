/*
 * Builds a menu from rows that a subclass adds, and shows it either as a popup anchored to a view
 * or as a dialog list. execute stores the activity and view, then startSetting resets the row
 * counter and calls the startMenu hook, where the subclass calls addRow. The last row index is
 * then turned into a count before display. A click in either form calls both clickMenu overloads
 * with the row's id, then its text. The overridable hooks isBigRow, setSizeTextView, getIcon and
 * checkSelect shape each dialog row.
 */
package arb.mhm.arbstandard;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbMenu {


    public ArbCompatActivity act;
    public View view;
    /**
     * A popup is used only when this is true and a view was given; otherwise the dialog is shown.
     */
    public boolean isListMenu=true;
    /**
     * Holds -1 with no rows, then the index of the last added row while building, then the row
     * count after startSetting.
     */
    public int rowCount=-1;
    /**
     * The row at this index is drawn in bold in the dialog list.
     */
    public int rowSelect=-1;
    /**
     * False while the dialog is open, set back to true by its dismiss listener.
     */
    public boolean isClose=true;
    public String menu="Menu";
    /**
     * Rows live in indexes 0 to 99 of this fixed array.
     */
    private ArbMenu.RowMenu[] rows = new ArbMenu.RowMenu[100];

    public ArbMenu() {
    }

    public ArbMenu(ArbCompatActivity act) {
        this.act = act;
    }


    public  void execute(ArbCompatActivity act,View view)  {
        this.act=act;
        this.view=view;
        startSetting();
    }
    public void startSetting() {
       rowCount=-1;
       startMenu();
       // Turns the last index into a count, e.g. three addRow calls leave 2, which becomes 3.
       rowCount=rowCount+1;
       showChapter();

    }
      public void startMenu() {  }
      public boolean isBigRow() {  return false; }
      public void setSizeTextView(TextView text) {  }

      public void addRow(int id,int str_res) {
          addRow( id, act.getString(str_res));
      }
      /**
       * Subclasses return a drawable resource for the row, or -1 to hide the image.
       */
      public int getIcon(int row) {  return -1; }
      /**
       * Returning 1 shows the row's image view as it is, without applying getIcon.
       */
      public int checkSelect(int row) {  return -1; }
      public void addRow(int id,String str) {
          rowCount=rowCount+1;
          rows[rowCount] = new ArbMenu.RowMenu( id, str);
      }
      private  boolean showChapter()  {

          try {
              if(isListMenu && view!=null) {
                  showMenuList(view);
              return true;
              }
              isClose=false;
              final Dialog dialog = new Dialog(act);

              dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              dialog.setContentView(R.layout.arb_list_menu);

              dialog.setTitle(menu);
              dialog.setCanceledOnTouchOutside(true);

              final ArbMenu.AdapterMenu mainAdaptor = new ArbMenu.AdapterMenu();
              ListView box = dialog.findViewById(R.id.listMenu);

              box.setAdapter(mainAdaptor);
              box.setClickable(true);
              box.setCacheColorHint(0);
              box.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                  @Override
                  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                      if(rows[position]!=null)  {
                         try {
                             // The list position is the rows index, so the row's own id and text
                             // reach both clickMenu overloads.
                             clickMenu(rows[position].ID);
                             clickMenu(rows[position].ID, rows[position].Text);
                            dialog.dismiss();

                         } catch (Exception ex) {
                             ArbGlobal.addError(ArbMessage.Error006, ex);
                         }
                      }
                  }});

              dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface paramDialogInterface) {
                      isClose=true;
                  }
              });

              dialog.show();
          } catch (Exception ex) {
              ArbGlobal.addError(ArbMessage.Error006, ex);
          }


      return true;
  }

      public class AdapterMenu extends ArbBaseAdapter {


          private class WordView {
              TextView textName;
              ImageView imageSelect;
          }
          /**
           * Depends on rowCount already being a count, which startSetting makes it before the menu
           * is shown.
           */
          public int getCount() {
              return rowCount;
          }

          public Object getItem(int position) {
              return position;
          }

          @Override
          public long getItemId(int position) {
              return position;
          }

          public View getView(int position, View lview, ViewGroup parent)
          {
              View row = lview;
              try {


                  WordView holder;
                  LayoutInflater inflater = act.getLayoutInflater();
                  // Reuses a recycled row and its cached holder, and inflates a new one only when
                  // none is given.
                  if (row == null) {
                      holder = new WordView();
                      // isBigRow picks the larger row layout.
                      if(isBigRow())
                        row = inflater.inflate(R.layout.arb_box_menu_big, null);
                      else
                        row = inflater.inflate(R.layout.arb_box_menu, null);

                      holder.textName = row.findViewById(R.id.textName);
                      holder.imageSelect =row.findViewById(R.id.imageSelect);
                      setSizeTextView( holder.textName);
                      row.setTag(holder);
                  } else {
                      holder = (WordView) row.getTag();
                  }

                  if(rows[position]!=null)  {
                      if(rowSelect==position) {
                          Typeface currentTypeface = holder.textName.getTypeface();
                          Typeface boldTypeface = Typeface.create(currentTypeface, Typeface.BOLD);
                          holder.textName.setTypeface(boldTypeface);
                      }
                      holder.textName.setText(rows[position].Text);
                      if(checkSelect(position)==1)
                          holder.imageSelect.setVisibility(View.VISIBLE);
                      else {
                          int icon = getIcon(position);
                          if (icon != -1) {
                              holder.imageSelect.setImageResource(icon);
                              holder.imageSelect.setVisibility(View.VISIBLE);
                          } else {
                              holder.imageSelect.setVisibility(View.INVISIBLE);
                          }
                      }
                  } else
                      holder.textName.setText("");
              } catch (Exception ex) {
                  ArbGlobal.addError(ArbMessage.Error006, ex);
              }
              refreshSystem(act);
              return row;
          }
      }


         /**
          * One menu entry: the id passed to clickMenu and the text shown.
          */
         private class RowMenu {
             public int ID;
             public String Text;

             public RowMenu(int id,String text) {
                 ID=id;
                 Text=text;
             }
         }


         public   void clickMenu(int id){}
         public   void clickMenu(int id, String text) {}

           private void showMenuList(View view)  {
               final PopupMenu popup = new PopupMenu(act, view);
               int i=0;
               while (i < rowCount) {
                   // The row id is stored as the item's group id, with position plus one as the
                   // item id, so the click handler reads the group id to get the row id back.
                   popup.getMenu().add(rows[i].ID, (i+1), 0, rows[i].Text);

                   i=i+1;
               }
               popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                   @Override public boolean onMenuItemClick(MenuItem item) {

                      int groupId = 0;
                       try {
                           groupId=item.getGroupId();
                           clickMenu(groupId);
                           clickMenu(groupId, item.getTitle().toString());
                           return true;
                       } catch (Exception ex) {
                           ArbGlobal.addError(ArbMessage.Error006, ex);
                           return false;
                       }

                   }
               });

               popup.show();
           }
}
