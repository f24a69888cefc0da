/*
 * Translates UI text between English, Arabic and Latin using a table loaded from up to three raw
 * text resources whose lines line up by index, so line i of each file forms entry i. Each lookup
 * scans from slot 0 to the first empty slot and falls back to the input, recording misses in the
 * static notFound, which saveLang writes out. langToLang picks the lookup from defType, and the
 * setElement overloads walk a view tree, rewriting Button and TextView text through it.
 */
package com.dalvevex.arbactivity;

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
	// Texts without a translation, one per line
	public static String notFound = "\n";

	public TConvertType defType;
	/**
	 * Fixed capacity: a resource with more than 20000 lines makes loadFile throw partway, and the
	 * exception is reported with Error003 while the rows already read stay.
	 */
	public TFieldLanguage[] field = new TFieldLanguage[20000];
	public Context act;

	public ArbLang(Context activity) {
		this.act = activity;
	}

	public String langToLang(String field1) {
		return langToLang(defType, field1);
	}

	public String langToLang(int field1) {
		return langToLang(defType, act.getString(field1));
	}

	public String getLang(String field1) {
		return langToLang(defType, field1);
	}

	public String getLang(int field1) {
		return getLang(act.getString(field1));
	}

	/**
	 * Reverses the current direction, e.g. EngToArb becomes ArbToEng; None and null stay
	 * unchanged.
	 */
	public void setDefault() {
		if (defType == TConvertType.EngToArb) {
			defType = TConvertType.ArbToEng;
		} else if (defType == TConvertType.EngToLat) {
			defType = TConvertType.LatToEng;
		} else if (defType == TConvertType.ArbToEng) {
			defType = TConvertType.EngToArb;
		} else if (defType == TConvertType.ArbToLat) {
			defType = TConvertType.LatToArb;
		} else if (defType == TConvertType.LatToEng) {
			defType = TConvertType.EngToLat;
		} else if (defType == TConvertType.LatToArb) {
			defType = TConvertType.ArbToLat;
		}
	}

	public String langToLang(TConvertType typeConvert, String field1) {
		String field2 = "";

		if (typeConvert == null) return field1;

		switch (typeConvert) {
			case EngToArb :
				field2 = engToArb(field1);
				break;
			case EngToLat :
				field2 = engToLat(field1);
				break;
			case ArbToEng :
				field2 = arbToEng(field1);
				break;
			case ArbToLat :
				field2 = arbToLat(field1);
				break;
			case LatToEng :
				field2 = latToEng(field1);
				break;
			case LatToArb :
				field2 = latToArb(field1);
				break;
			default :
				field2 = field1;
		}

		// A blank result, such as an entry whose Latin line was never loaded, makes the original
		// text come back instead.
		if (field2.trim().equals("")) {
			return field1;
		} else {
			return field2;
		}
	}

	public void addNotLang(String field1) {
		// notFound starts with a newline, so each stored text sits between newlines and this
		// search matches whole lines only: with "\nSave\n" stored, "Sav" is still added. Blank
		// texts are never recorded, and being static the list is shared by all instances.
		if (!field1.trim().equals(""))
			if (notFound.indexOf("\n" + field1 + "\n") < 0)
				notFound += field1 + "\n";
	}

	public String arbToEng(String field1) {
		field1 = field1.trim();
		int i = 0;
		// Relies on the table being filled without gaps from slot 0, as loadFile fills it; Arabic
		// and Latin lookups compare exactly after trimming.
		while (field[i] != null) {
			if (field[i].Arabic.equals(field1)) {
				return field[i].English;
			}
			i++;
		}
		addNotLang(field1);
		return field1;
	}

	private String arbToLat(String field1) {
		field1 = field1.trim();
		int i = 0;
		while (field[i] != null) {
			if (field[i].Arabic.equals(field1)) {
				return field[i].Latin;
			}
			i++;
		}
		addNotLang(field1);
		return field1;
	}

	public String latToEng(String field1) {
		field1 = field1.trim();
		int i = 0;
		while (field[i] != null) {
			if (field[i].Latin.equals(field1)) {
				return field[i].English;
			}
			i++;
		}
		addNotLang(field1);
		return field1;
	}

	public String latToArb(String field1) {
		field1 = field1.trim();
		int i = 0;
		while (field[i] != null) {
			if (field[i].Latin.equals(field1)) {
				return field[i].Arabic;
			}
			i++;
		}
		addNotLang(field1);
		return field1;
	}

	public String engToArb(String field1) {
		// English matching ignores case through EnglishLower, but a miss is recorded with the
		// caller's original spelling and spacing.
		String fieldLower = field1.toLowerCase().trim();
		int i = 0;
		while (field[i] != null) {
			if (field[i].EnglishLower.equals(fieldLower)) {
				return field[i].Arabic;
			}
			i++;
		}
		addNotLang(field1);
		return field1;
	}

	public String engToLat(String field1) {
		String fieldLower = field1.toLowerCase().trim();
		int i = 0;
		while (field[i] != null) {
			if (field[i].EnglishLower.equals(fieldLower)) {
				return field[i].Latin;
			}
			i++;
		}
		addNotLang(field1);
		return field1;
	}

	public void load(int resEng, int resArb, TConvertType defType) {
		// Passes resource id 0 for Latin, which loadFile skips, so Latin fields stay empty
		// strings.
		load(resEng, resArb, 0, defType);
	}

	public void load(int resEng, int resArb, int resLat, TConvertType defType) {
		this.defType = defType;
		loadFile(resEng, 0);
		loadFile(resArb, 1);
		loadFile(resLat, 2);
	}

	public void loadFile(int nid, int type) {
		if (nid > 0) {
			InputStream is = null;
			int index = -1;
			try {
				is = act.getResources().openRawResource(nid);
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String DataLine = "";
				while ((DataLine = br.readLine()) != null) {
					index++;
					if (index == 0) // For Unicode
						DataLine = DataLine.substring(1, DataLine.length());

					// Whichever file reaches a row first creates it, so files of different lengths
					// leave the missing columns as empty strings.
					if (field[index] == null)
						field[index] = new TFieldLanguage();

					if (type == 0) { // English
						field[index].English = DataLine.trim();
						field[index].EnglishLower = DataLine.toLowerCase().trim();
					} else if (type == 1) { // Arabic
						field[index].Arabic = DataLine.trim();
					} else if (type == 2) { // Latin
						field[index].Latin = DataLine.trim();
						field[index].LatinLower = DataLine.toLowerCase().trim();
					}
				}
				br.close();
				is.close();
			} catch (Exception e) {
				ArbLangGlobal.addError(ArbMesActivity.Error003, e);
			}
		}
	}

	public void saveLang(File fileTemp) {
		// Returns when nothing was recorded, since notFound then holds only its leading newline.
		if (notFound.trim().equals("")) return;
		try {
			File file = new File(fileTemp, "temp.txt");
			// Overwrites temp.txt inside the given directory with the whole list.
			FileWriter writer = new FileWriter(file);
			writer.append(notFound);
			writer.flush();
			writer.close();
			Toast.makeText(act, "Save Lang\n" + notFound, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			ArbLangGlobal.addError(ArbMesActivity.Error003, e);
		}
	}

	public enum TConvertType {
		None, EngToArb, EngToLat, ArbToEng, ArbToLat, LatToEng, LatToArb,
	}

	public class TFieldLanguage {
		public String Arabic = "";
		public String English = "";
		public String Latin = "";
		public String EnglishLower = "";
		public String LatinLower = "";
	}

	/**
	 * Only LinearLayout children are descended into; other direct children of the ScrollView are
	 * left untouched.
	 */
	public void setElement(ScrollView layout) {
		try {
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof LinearLayout){
					setElement((LinearLayout) view);
				}
			}
		} catch (Exception e) {
			ArbLangGlobal.addError(ArbMesActivity.Error003, e);
		}
	}

	public void setLayoutLang(LinearLayout layout) {
		setElement(layout);
	}

	public void setElement(TabHost layout) {
		try {
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof TabWidget) setElement((TabWidget) view);
				else if (view instanceof FrameLayout) setElement((FrameLayout) view);
			}
		} catch (Exception e) {
			ArbLangGlobal
				.addError(ArbMesActivity.Error003, e);
		}
	}

	public void setElement(TabWidget layout) {
		try {
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof FrameLayout) setElement((FrameLayout) view);
			}
		} catch (Exception e) {
			ArbLangGlobal
				.addError(ArbMesActivity.Error003, e);
		}
	}

	/**
	 * Like the ScrollView overload, this only descends into LinearLayout children, so a TextView
	 * placed directly in a FrameLayout keeps its text.
	 */
	public void setElement(FrameLayout layout) {
		try {
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof LinearLayout) setElement((LinearLayout) view);
			}
		} catch (Exception e) {
			ArbLangGlobal.addError(ArbMesActivity.Error003, e);
		}
	}

	/**
	 * TabHost is tested before FrameLayout and TabWidget before LinearLayout because each is a
	 * subclass of the later type and needs its own walk.
	 */
	public void setElement(LinearLayout layout) {
		try {
			int count = layout.getChildCount();
			for (int j = 0; j < count; j++) {
				View view = layout.getChildAt(j);
				if (view instanceof TabHost) setElement((TabHost) view);
				else if (view instanceof FrameLayout) setElement((FrameLayout) view);
				else if (view instanceof TabWidget) setElement((TabWidget) view);
				else if (view instanceof ScrollView) setElement((ScrollView) view);
				else if (view instanceof LinearLayout) setElement((LinearLayout) view);
				else if (view instanceof Button) {
					((Button) view).setText(langToLang(((Button) view).getText().toString()));
				} else if (view instanceof TextView) {
					((TextView) view).setText(langToLang(((TextView) view).getText().toString()));
				}
			}
		} catch (Exception e) {
			ArbLangGlobal.addError(ArbMesActivity.Error003, e);
		}
	}

	public void Error(String txtText2, Exception e) {
		Error(txtText2, e, true);
	}

	/**
	 * Writes three lines through ArbLangGlobal.addMes: the label, the exception message and a
	 * separator.
	 */
	public void Error(String txtText2, Exception e, boolean showMes) {
		ArbLangGlobal.addMes("Error: " + txtText2);
		ArbLangGlobal.addMes(e.getMessage());
		ArbLangGlobal
			.addMes("-------------------------------");
	}

}
