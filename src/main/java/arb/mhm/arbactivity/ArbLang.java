/*
 * Translates UI strings between English, Arabic and Latin-script forms, using a phrase table read
 * from raw resources, and applies it to whole view trees. load reads up to three line-aligned
 * files, so row i holds the same phrase in each language. The langToLang and getLang overloads
 * send text, in the default direction defType, to a linear lookup. Strings with no match are
 * gathered in the static notFound list, which saveLang can write out, and the setElement overloads
 * walk layouts, replacing Button and TextView text in place.
 */
package arb.mhm.arbactivity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ArbLang {

    /**
     * One phrase row; the EnglishLower copy lets engToArb and engToLat match regardless of case.
     */
    public  class TFieldLanguage {
        public String Arabic="";
        public String English="";
        public String Latin="";
        public String EnglishLower="";
        public String LatinLower="";
    }

	public  enum TConvertType {None, EngToArb,EngToLat,ArbToEng,ArbToLat,LatToEng,LatToArb }

    public  Context act;

    /**
     * Rows fill from index 0 upward and every lookup scans until the first null slot, so the table
     * must have no gaps and lookup cost grows with the row count.
     */
    public TFieldLanguage[] field=new TFieldLanguage[20000];
    /**
     * Newline-separated list of unmatched strings that starts and ends with a newline so whole
     * entries can be searched; static, so every instance shares it.
     */
    public static 	String notFound="\n";
    /**
     * Direction used by the overloads that take no TConvertType; load sets it and setDefault
     * reverses it.
     */
    public TConvertType defType;


    public ArbLang( Context mainAct) {
        act= mainAct;
    }
    public String langToLang(String txt )
    {
        return langToLang(defType, txt );
    }
    /**
     * Resolves the string resource id through the Context before translating.
     */
    public String langToLang(int id )
    {
        return langToLang( defType, act.getString(id) );
    }
    public String getLang(String txt )
    {
        return langToLang(defType, txt) ;
    }
    public String getLang(int id )
    {
        return getLang(act.getString(id) ) ;
    }
    /**
     * Reverses the current direction, e.g. EngToArb becomes ArbToEng; None or null is left
     * unchanged.
     */
    public  void setDefault()
    {
        if (defType == TConvertType.EngToArb)  defType =TConvertType.ArbToEng;
        else if (defType == TConvertType.EngToLat)  defType =TConvertType.LatToEng;
        else if (defType == TConvertType.ArbToEng)  defType =TConvertType.EngToArb;
        else if (defType == TConvertType.ArbToLat)  defType =TConvertType.LatToArb;
        else if (defType == TConvertType.LatToEng)  defType =TConvertType.EngToLat;
        else if (defType == TConvertType. LatToArb)  defType =TConvertType.ArbToLat;

    }
    public  String langToLang( TConvertType langType, String txt )
    {
        String tempNew=txt;

        // Null returns the text unchanged, as does None, which no case below handles.
        if (langType == null) return tempNew;
        switch(langType) {
            case EngToArb:
                tempNew=  engToArb(txt);
                break;
            case EngToLat:
                tempNew=engToLat(txt);
                break;
            case ArbToEng:
                tempNew=arbToEng(txt);
                break;
            case ArbToLat:
                tempNew=arbToLat(txt);
                break;
            case LatToEng:
                tempNew=latToEng(txt);
                break;
            case LatToArb:
                tempNew=latToArb(txt);
                break;
        }
        // A blank result falls back to the input, e.g. a matched row whose Arabic line is empty
        // gives back the English text instead of an empty string.
        if  (tempNew.trim().equals(""))  tempNew=txt;

        return tempNew;
    }

    public void addNotLang(String str)
    {
        if (str.trim().equals("")) return;
        // Wrapping in newlines matches whole entries only: with Save already listed, adding Sav
        // searches for Sav between newlines, finds nothing and appends it, while adding Save again
        // is skipped.
        if (notFound.indexOf("\n"+str+"\n" ) < 0)
            notFound=notFound+str+"\n";
    }

  
    /**
     * Exact, case-sensitive match of the trimmed text against the Arabic column; the first
     * matching row wins, and a miss is recorded and returns the trimmed input.
     */
    public String arbToEng(String str)
    {
        str=str.trim();
        for (int i=0;field[i] != null ;i++)
            if (field[i].Arabic.equals(str)  )
                return field[i].English ;

        addNotLang(str);
        return str;
    }


    private String arbToLat(String str)
    {
        str=str.trim();
        for (int i=0;field[i] != null ;i++)
            if (field[i].Arabic.equals(str)  )
                return field[i].Latin;

        addNotLang(str);
        return str;
    }

    public String latToEng(String str)
    {
        str=str.trim();
        for (int i=0;field[i] != null ;i++)
        {
            if (field[i].Latin.equals(str)  )
                return field[i].English ;
        }
        addNotLang(str);
        return str;
    }


    public String latToArb(String str)
    {
        str=str.trim();
        for (int i=0;field[i] != null ;i++)
            if (field[i].Latin.equals(str)  )
                return field[i].Arabic ;

        addNotLang(str);
        return str;
    }


    /**
     * Lower-cases and trims before comparing with EnglishLower, so " Save " and "SAVE" reach the
     * same row; on a miss the untrimmed original is recorded and returned.
     */
    public String engToArb(String str)
    {
        String lower=str.toLowerCase().trim() ;
        for (int i=0;field[i] != null ;i++)
            if (field[i].EnglishLower.equals(lower)  )
                return field[i].Arabic  ;

        addNotLang(str);
        return str;
    }


    public String engToLat(String str)
    {
        String lower=str.toLowerCase().trim();
        for (int i=0;field[i] != null ;i++)
            if (field[i].EnglishLower.equals(lower)  )
                return field[i].Latin  ;

        addNotLang(str);
        return str;
    }

    public void load( int idEngFile, int idArabicFile, TConvertType typeDefConvert )
    {
        load( idEngFile,  idArabicFile,0, typeDefConvert);
    }
    /**
     * Each call overwrites the columns of rows present in the files; an id of zero skips that
     * language, as the three-argument overload does for Latin.
     */
    public void load( int idEngFile, int idArabicFile, int idLatinFile, TConvertType typeDefConvert )
    {
        defType=typeDefConvert ;

        loadFile(idEngFile,0);
        loadFile(idArabicFile,1);
        loadFile(idLatinFile,2);
    }

    public void loadFile( int idFile , int type)
    {
        try
        {
           // An id of zero or less means there is no file for this column.
           if (idFile > 0)
            {
                InputStream inputStream = act.getResources().openRawResource(idFile);
                BufferedReader reader = new BufferedReader( new InputStreamReader(inputStream));

                // The row index is the line number, so all three files must list the same phrases
                // in the same order.
                String line; int index=-1;
                while ((line = reader.readLine()) != null) {
                    index++;
                    // The first character of line one is always dropped, so each file is expected
                    // to start with a byte order mark.
                    if (index == 0) line=line.substring(1,line.length()); //remove BOM
                    // Whichever file reaches a row first creates it; later files fill the other
                    // columns of the same row.
                    if (field[index] == null)
                            field[index]= new TFieldLanguage();

                    if (type == 0)
                    {
                        field[index].English =line.trim();
                        field[index].EnglishLower =line.toLowerCase().trim();
                    }
                    else
                    if (type == 1) field[index].Arabic =line.trim();
                    else
                    if (type == 2)
                    {
                        field[index].Latin =line.trim();
                        field[index].LatinLower =line.toLowerCase().trim();
                    }

                }
                reader.close();
                inputStream.close();
            }
        }
        catch (Exception e) {
            // Any read error, including more lines than the table holds, is logged and keeps the
            // rows loaded so far.
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }
    }

    public void saveLang(File pathFile)
    {
        // Nothing is written when no string has gone unmatched.
        if (notFound.trim().equals("")) return;
        try
        {
                // Replaces temp.txt in the given directory with the whole list; notFound is not
                // cleared, so later saves repeat earlier entries.
                File myFile = new File( pathFile,"temp.txt");
                FileWriter writer = new FileWriter(myFile);
                writer.append(notFound);
                writer.flush();
                writer.close();
                Toast.makeText(act, "Save Lang\n" + notFound, Toast.LENGTH_SHORT).show();

        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }
    }

    /**
     * Only LinearLayout children of a scroll view are visited; text views placed directly inside
     * it are not translated.
     */
    public void setElement(ScrollView mainChild )
    {
        try {
            int childcount=mainChild.getChildCount();
            for (int i=0; i < childcount; i++){
                View child =  mainChild.getChildAt(i);
                if (child instanceof LinearLayout)
                    setElement((LinearLayout)child);
            }
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }
    }

    public void setLayoutLang( LinearLayout mainChild )
    {
        setElement(mainChild);
    }
    /**
     * Walks the tab strip and the tab content frame; any other direct child is ignored.
     */
    public void setElement(  TabHost  mainChild )
    {
        try {
            int childcount=mainChild.getChildCount();
            for (int i=0; i < childcount; i++){
                View child =  mainChild.getChildAt(i);
                if (child instanceof TabWidget)
                    setElement((TabWidget)child);
                else
                if (child instanceof FrameLayout)
                    setElement( (FrameLayout)child );
            }
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }
    }
    public  void setElement( TabWidget mainChild )
    {
        try {
            int childcount=mainChild.getChildCount();
            for (int i=0; i < childcount; i++){
                View child =  mainChild.getChildAt(i);
                if (child instanceof FrameLayout)
                   setElement((FrameLayout)child );
            }
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }
    }
    public void setElement( FrameLayout  mainChild )
    {
        try {
            int childcount=mainChild.getChildCount();
            for (int i=0; i < childcount; i++){
                View child =  mainChild.getChildAt(i);
                if (child instanceof LinearLayout)
                    setElement((LinearLayout)child);
            }
        }
        catch (Exception e) {
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }

    }
    /**
     * Hub of the recursive walk: each container is passed back to its own overload, and only
     * Button and TextView children of a LinearLayout get their text translated with defType.
     */
    public void setElement( LinearLayout  mainChild )
    {
        try {
            int childcount=mainChild.getChildCount();
            for (int i=0; i < childcount; i++){
                View child =  mainChild.getChildAt(i);
                // TabHost is a FrameLayout and TabWidget a LinearLayout, so these tests must stay
                // ahead of the FrameLayout and LinearLayout ones to reach their own overloads.
                if (child instanceof TabHost)
                    setElement((TabHost)child);
                else
                if (child instanceof FrameLayout)
                    setElement((FrameLayout)child);
                else
                if (child instanceof TabWidget)
                    setElement((TabWidget)child);
                else
                if (child instanceof ScrollView)
                    setElement((ScrollView)child);
                else
                if (child instanceof LinearLayout)
                    setElement((LinearLayout)child);
                else
                if (child instanceof Button)
                { Button myBut= (Button)child; myBut.setText(langToLang(myBut.getText().toString() )); }
                else
                if (child instanceof TextView)
                { TextView myTxt= (TextView)child; myTxt.setText(langToLang(myTxt.getText().toString() )); }
            }
        }
        catch (Exception e) {
            // A failure abandons the remaining children of this layout only, because the caller's
            // loop continues with its next child.
            ArbLangGlobal.addError(ArbMesActivity.Error003 ,e);
        }

    }

    public void Error(String sMsg, Exception ey)
    {
        Error( sMsg,ey, true);
    }

    /**
     * Writes three entries to the global message log: the given text with an Error prefix, the
     * exception's message and a separator line.
     */
    public void Error( String sMsg, Exception ey, boolean saveError)
    {
        ArbLangGlobal.addMes("Error: "+sMsg);
        ArbLangGlobal.addMes(ey.getMessage() );
        ArbLangGlobal.addMes("-------------------------------");
    }
}
