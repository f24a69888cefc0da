/*
 * Evaluates a calculator expression held as text by rewriting the string step by step until only a
 * number is left. getResult removes spaces, upper-cases the text and turns binary or hex digit
 * runs into decimal. It then rejects bad operator pairs and unbalanced brackets, substitutes Ans
 * and pi, and inserts implicit '*' signs. Next it repeatedly hands the innermost bracket's
 * contents to executeNumber, whose fixed chain of passes replaces each operator and its operands
 * with the result, from percent and roots down to +. The fields set by execute steer angle units
 * and output base, while isError, once set, stops every later pass. Public helpers also convert an
 * edit text between bases and keep a two-part memory.
 */
package arb.mhm.arbstandard;

import arb.mhm.arbactivity.ArbCompatActivity;

/**
 * One instance keeps state between calls: the last answer, the error flag, the position counters,
 * the current modes and the memory totals.
 */
public class ArbCalculator {
	
	/**
	 * DEG and GRAD are converted through radians before and after the trig calls; RAD values are
	 * passed to Math unchanged.
	 */
	public enum AngleType {DEG, RAD, GRAD}
	/**
	 * BIN and HEX change how input digits are read and how the result is printed. OCT has no
	 * branch in getResult, so its input is read as decimal and its result is returned without
	 * roundAnswer.
	 */
	public enum NumberType {DEC, HEX, BIN,OCT}
	
	/**
	 * Receives the error position that setError works out, so a caller can move its cursor to the
	 * failing spot.
	 */
	public interface OnSetFocusProcess{
		void onSetFocusProcess(int focus);
	}
	/**
	 * Stays null unless a listener is set; setFocusProcess checks for null before calling it.
	 */
	public OnSetFocusProcess mOnSetFocusProcess;
	private AngleType angleType;
	private NumberType numberType;
	private final double pi=Math.PI;
	/**
	 * A full turn, 2π. Degrees become radians as radians*b/360 and grads as radians*b/400; the
	 * inverse functions reverse this.
	 */
	private final double radians=(Math.PI)*2;
	/**
	 * Used only to read the arb_sqrt and arb_pi string resources while parsing.
	 */
	public ArbCompatActivity act;
	
	/**
	 * The activity must be non-null before any expression with a root or pi symbol is parsed,
	 * since getString is called on it.
	 */
	public ArbCalculator(ArbCompatActivity act){
		this.act = act;
	}
	
	/**
	 * Each failure has a short code, passed to addMes, and in most cases a longer text that
	 * becomes the returned result. Some steps return the short code instead.
	 */
	private final String ErrorShow01 = "Error:01";
	private final String errorShow01 = "Error: ";
	private final String ErrorShow02 = "Error:02";
	private final String errorShow02 = "Error: before null '!'";
	private final String ErrorShow04 = "Error:04";
	private final String ErrorShow05 = "Error:05";
	private final String ErrorShow06 = "Error:06";
	private final String ErrorShow07 = "Error:07";
	private final String ErrorShow10 = "Error:10";
	private final String errorShow10 = "Error: after null 'sqrt'";
	private final String ErrorShow11 = "Error:11";
	private final String errorShow11 = "Error: ";
	private final String ErrorShow12 = "Error:12";
	private final String errorShow12 = "Error: before null '/'";
	private final String ErrorShow13 = "Error:13";
	private final String errorShow13 = "Error: after null '/'";
	private final String ErrorShow14 = "Error:14";
	private final String errorShow14 = "Error: before null '*'";
	private final String ErrorShow15 = "Error:15";
	private final String errorShow15 = "Error: after null '*'";
	private final String ErrorShow16 = "Error:16";
	private final String errorShow16 = "Error: before null '-'";
	private final String ErrorShow17 = "Error:17";
	private final String errorShow17 = "Error: after null '-'";
	private final String ErrorShow18 = "Error:18";
	private final String errorShow18 = "Error: before null '+'";
	private final String ErrorShow19 = "Error:19";
	private final String errorShow19 = "Error: after null '+'";
	private final String ErrorShow20 = "Error:20";
	private final String errorShow20 = "Error: count '('";
	private final String ErrorShow21 = "Error:21";
	private final String errorShow21 = "Error: count ')'";
	private final String ErrorShow22 = "Error:22";
	private final String errorShow22 = "Error: before null '^'";
	private final String ErrorShow23 = "Error:23";
	private final String errorShow23 = "Error: after null '^'";
	private final String ErrorShow24 = "Error:24";
	private final String errorShow24 = "Error: after null 'sin'";
	private final String ErrorShow25 = "Error:25";
	private final String errorShow25 = "Error: after null 'cos'";
	private final String ErrorShow26 = "Error:26";
	private final String errorShow26 = "Error: after null 'tan'";
	private final String ErrorShow27 = "Error:27";
	private final String errorShow27 = "Error: after null 'ctan'";
	private final String ErrorShow28 = "Error:28";
	private final String errorShow28 = "Error: after null 'tanh'";
	private final String ErrorShow29 = "Error:29";
	private final String errorShow29 = "Error: after null 'ctanh'";
	private final String ErrorShow30 = "Error:30";
	private final String errorShow30 = "Error: after null 'cosh'";
	private final String ErrorShow31 = "Error:31";
	private final String errorShow31 = "Error: after null 'abs'";
	private final String ErrorShow32 = "Error:32";
	private final String errorShow32 = "Error: after null 'sinh'";
	private final String ErrorShow33 = "Error:33";
	private final String errorShow33 = "Error: after null 'sqrt'";
	private final String ErrorShow35 = "Error:35";
	private final String errorShow35 = "Error: before null '~'";
	private final String ErrorShow36 = "Error:36";
	private final String errorShow36 = "Error: after null '~'";
	private final String ErrorShow38 = "Error:38";

	/**
	 * Previous result, substituted wherever the expression contains ANS. getResult sets it to "0"
	 * when empty, so Ans reads as 0 on first use.
	 */
	public String answer = "";
	/**
	 * Cleared at the start of getResult and set by any failing step. Once true, each remaining
	 * pass in executeNumber returns its input unchanged.
	 */
	public boolean isError = false;
	/**
	 * Result of the last getOperation call, or "" if it threw.
	 */
	public String ReturnOperation = "";
	
	/**
	 * Always evaluates in degrees and decimal. It returns false only when an exception escapes; an
	 * evaluation error still returns true, with the error text in ReturnOperation and isError set.
	 */
	public boolean getOperation(String str){
		String Text = "";
		try{
			Text = execute(str, AngleType.DEG, NumberType.DEC);
			ReturnOperation = Text;
		} catch(Exception e){
			ArbGlobal.addError(ArbMessage.Error097, e);
			ReturnOperation = "";
			return false;
		}
		return true;
	}
	
	/**
	 * The modes are stored in fields because the trig passes and the final formatting in getResult
	 * read them. mPlus and mMinus also reuse whatever was set here last.
	 */
	public String execute(String str,AngleType angle, NumberType number) throws Exception{
		angleType = angle;
		numberType = number;
		return getResult(str);
	}
	
	/**
	 * Walks left from start while characters pass checkNumber2 and returns the first index of the
	 * operand. For "12+3" called with 1, '2' moves it to 0, where the loop stops and returns 0
	 * without testing index 0. A start of -1 (an operator at index 0) returns -1, which callers
	 * treat as a missing left operand. If the first character tested is not numeric, the index
	 * after it is returned.
	 */
	private int getNumberStart(String math_operation,int start){
		int x = 0;
		boolean check = true;
		while( check && (start > x)){
			check = checkNumber2(math_operation.substring(start, start + 1));
			if(check){start--;}else{start++;}
		}
		return start;
	}
	/**
	 * Walks right from end while characters pass checkNumber2 and returns the exclusive end of the
	 * operand. For "3+45*2" from 2: '4' and '5' advance it to 4, '*' steps back to 3, and 4 is
	 * returned. With no digits, or with end already at the length, the result equals the start,
	 * which callers read as a missing operand.
	 */
	private int getNumEnd(String math_operation,int end){
		boolean check = true;
		while(check && (math_operation.length() > end)){
			check = checkNumber2(math_operation.substring(end, end + 1));
			if(check){end++;}else{end--;}
		}
		if(end >= math_operation.length()){return end;}else{return end + 1;}
	}

	
	/**
	 * processCount is the trimmed input length. processLength follows the length as '*' signs are
	 * inserted and as passes and bracket removal shrink the text, so their difference is the net
	 * number of characters removed.
	 */
	private int processCount = 0;
	private int processLength = 0;
	
	/**
	 * Memory is kept as two running totals, and the shown value is holdPlusM minus holdMinusM.
	 */
	private double holdPlusM = 0;
	private double holdMinusM = 0;
	
	/**
	 * Trims the ends, then deletes every inner space one at a time. Testing for an index greater
	 * than 0 is enough because the trimmed text never starts with a space.
	 */
	private String toTrim(String a){
		String b = a.trim();
		int p;
		while(b.indexOf(" ")>0){
			p=b.indexOf(" ");
			b=b.substring(0,p) + b.substring(p+1,b.length());
		}
		return b;
	}
	/**
	 * Sums digits from the right with weights 1, 2, 4 and so on: "101" gives 1*1 + 0*2 + 1*4 = 5.
	 * The sum is an int, so long runs overflow.
	 */
	private double binToDouble(String bin){
		int a= 0;
		int x= 0;
		int y= 1;
		while(!(x==bin.length())){
			x++;
			a = a+ArbConvert.StrToInt(bin.substring(bin.length()-x,bin.length()-x+1))*y;
			y = y*2;
		}
		return a;
	}
	/**
	 * Same right-to-left sum with weights of 16, after mapping A to F to 10 to 15: "1F" gives 15*1
	 * + 1*16 = 31.
	 */
	private double hexToDouble(String hex){
		int a= 0;
		int x= 0;
		int y= 1;
		String tevet;
		String tevet2 = "";
		hex = hex.toUpperCase();
		while(!(x==hex.length())){
			x++;
			tevet2 = hex.substring(hex.length()-x,hex.length()-x+1);
			if(tevet2.equals("A")){tevet2 = "10";}
			if(tevet2.equals("B")){tevet2 = "11";}
			if(tevet2.equals("C")){tevet2 = "12";}
			if(tevet2.equals("D")){tevet2 = "13";}
			if(tevet2.equals("E")){tevet2 = "14";}
			if(tevet2.equals("F")){tevet2 = "15";}
			tevet = tevet2;
			a = a+ArbConvert.StrToInt(tevet)*y;
			y = y*16;
		}
		return a;
	}
	/**
	 * Drops a trailing ".0" so whole numbers print plainly: 3.0 becomes "3" and 2.5 stays "2.5".
	 * Exponent forms such as "1.0E10" do not end in ".0" and are kept.
	 */
	private String doubleToStr(double number){
		String f = (Double.toString(number));
		if(f.length() >= 2){
			if (f.substring(f.length() - 2, f.length()).equals(".0")){
				f = f.substring(0, f.length() - 2);
			}
		}
		return f;
	}
	
	/**
	 * Formats the final decimal result shown to the user and the memory display.
	 */
	private String roundAnswer(double answer0){
		String answer = Double.toString(answer0);
		// More than eight characters after the point triggers rounding to nine places:
		// 0.30000000000000004 becomes rint(300000000.00000004)/1e9 = 0.3.
		if((answer.length() - answer.indexOf("."))>9){
			answer = Double.toString(Math.rint(answer0*1000000000)/1000000000);
		}
		if(answer.length() >= 2){
			if (answer.substring(answer.length() - 2, answer.length()).equals(".0")){
				answer = answer.substring(0, answer.length() - 2);
			}
		}
		// A positive exponent is written out in full. "1.5E10" takes exponent 10 minus one
		// fraction digit, drops the point and appends 9 zeros, giving "15000000000". Negative
		// exponents keep the E form.
		if(answer.indexOf("E")>0){
			int number = answer.indexOf("E");
			number = ArbConvert.StrToInt(answer.substring(number+1, getNumEnd(answer,number+1)));
			if(number>0){
				String answer1 = answer.substring(0, answer.indexOf("E"));
				int x = answer1.length() - answer1.indexOf(".") - 1;
				number=number-x;
				answer1 = answer1.replace(".", "");
				for(int i=0;i<number;i++){
					answer1 = answer1+"0";
				}
				return answer1;
			}
		}
		return answer;
	}
	
	
	/**
	 * Replaces each run of 0 and 1 characters with its decimal value and copies every other
	 * character, so "101+11" becomes "5+3".
	 */
	private String toBinary(String output){
		String tevet = "",answer2 = "";
		// tevet collects the current digit run and is flushed when a non-digit arrives. The check
		// after the loop flushes a run at the very end.
		for(int x=0;x!=output.length();x++){
			String tevet3 = output.substring(x,x+1);
			if (tevet3.equals("0") || tevet3.equals("1")){
				tevet = tevet+tevet3;
			} else {
				if(!tevet.equals("")){
					answer2 = answer2+doubleToStr(binToDouble(tevet))+tevet3;
					tevet = "";
				}else{answer2 =answer2+tevet3;}
				
			}
		}
		if(!tevet.equals("")){
			return answer2+doubleToStr(binToDouble(tevet));
		}else{return answer2;}	
	}
	
	/**
	 * Like toBinary but for 0-9 and A-F runs, so "FF+ABS3" becomes "255+ABS3". Upper-case input is
	 * expected, which getResult provides.
	 */
	private String toHexadecimal(String output){
		String tevet = "",answer2 = "";
		for(int x=0;x!=output.length();x++){
			String tevet3 = output.substring(x,x+1);
			//============ make true If tevet3 = A or B or C or D or E or F or 0 - 0 or 1 or 2 or 3 or 4 or 5 or 6 or 7 or 8 or 9
			boolean num = false;
			if (tevet3.equals("0") 
					|| tevet3.equals("1") 
					|| tevet3.equals("2")
					|| tevet3.equals("3")
					|| tevet3.equals("4")
					|| tevet3.equals("5")
					|| tevet3.equals("6")
					|| tevet3.equals("7")
					|| tevet3.equals("8")
					|| tevet3.equals("9")){num = true;}
			if (tevet3.equals("A") 
					|| tevet3.equals("B") 
					|| tevet3.equals("C") 
					|| tevet3.equals("D") 
					|| tevet3.equals("E") 
					|| tevet3.equals("F")){
				num = true;
				// letters that start a function name are not hex digits
				if(x+3<output.length()){
				String check = output.substring(x, x+3);
				if(check.equals("ANS")||check.equals("ABS")||check.equals("COS")||check.equals("ARC")||check.equals("CCO")||check.equals("CCT")){num = false;}
				}
				if(x+2<output.length()){
					String check = output.substring(x, x+2);
					if(check.equals("AN")||check.equals("BS")||check.equals("CT")||check.equals("CS")){num = false;}
				}
			}
			
			if (num){
				tevet = tevet+tevet3;
			} else {
				if(!tevet.equals("")){
					answer2 = answer2+doubleToStr(hexToDouble(tevet))+tevet3;
					tevet = "";
				}else{answer2 =answer2+tevet3;}
			}
		}
		if(!tevet.equals("")){
			return answer2+doubleToStr(hexToDouble(tevet));
		}else{return answer2;}
	}
	
	/**
	 * Adjacent operator pairs rejected by checkError. "+-" and "*-" are absent, so a minus can
	 * still start a negative operand.
	 */
	private String []error1 = {"++","+*","+/","+/","+%","-+","-*","-/","-/","-%","/+","/*","//","/%","/%","*+","**","*/","*/","*%","%%"};
	/**
	 * An expression made of only one of these symbols is rejected before any pair check.
	 */
	private String []error2 = {"+","-","/","*","%","(",")"};
	
	/**
	 * Returns "" when the text passes, or the long error text after calling setError. Because
	 * nothing has been removed yet, the focus equals the position passed. For "3+*2" the pair "+*"
	 * at index 1 reports focus 2 and returns "Error: '+*'".
	 */
	private String checkError(String output){
		for(int i = 0;i<error2.length;i++){
			if(output.equals(error2[i])){
				setError(ErrorShow01, 0);
			return (errorShow01+"'"+error2[i]+"'");}
		}
		for(int x = 0 ;x<output.length()-1;x++){
			String output2= output.substring(x, x + 2);
			for(int i=0 ; i<error1.length ; i++){
				if(output2.equals(error1[i])){
					setError(ErrorShow11, x + 1);
				return (errorShow11+"'"+error1[i]+"'");}
			}
		}
		//======== Check error brackets
		int count = 0;
		// Only the net count of brackets is compared, not their order.
		for(int x = 0; x<output.length(); x++){
			String f = output.substring(x, x+1);
			if(f.equals("("))count++;
			if(f.equals(")"))count--;
		}
		if (count<0){setError(ErrorShow20, 0);return errorShow20;}
		// 1000000 is passed as the position for unclosed brackets.
		if (count>0){setError(ErrorShow21, 1000000);return errorShow21;}	
		return "";
	}
	
	
	/**
	 * Characters after which an implicit '*' is inserted: digits and the letters A, C, T and P.
	 */
	private boolean checkNumber(String a){
		boolean s = a.equals("0") || a.equals("1") || a.equals("2") || a.equals("3") || a.equals("4")
				|| a.equals("5") || a.equals("6") || a.equals("7") || a.equals("8") || a.equals("9")
				|| a.equals("A") || a.equals("C") || a.equals("T") || a.equals("P");
		return s;
	}
	
	/**
	 * Characters that can belong to a number operand: digits, '.', ',', 'E' for exponents, and '-'
	 * so that a negative value stays attached to its digits.
	 */
	private boolean checkNumber2(String a){
		boolean s = a.equals("0") || a.equals("1") || a.equals("2") || a.equals("3") || a.equals("4")
				|| a.equals("-")
				|| a.equals("5") || a.equals("6") || a.equals("7") || a.equals("8") || a.equals("9") || a.equals("E") || a.equals(".") || a.equals(",");
		return s;
	}
	
	private String checkStringStart(String text,String old_string){
		return checkStringStart(text,old_string,"");
	}
	/**
	 * Inserts '*' before each occurrence of old_string that follows a checkNumber character other
	 * than s, so "2SIN30" becomes "2*SIN30". Passing "C" keeps "ARCCOS", "ARCSIN" and "CTAN"
	 * whole, because their names are preceded by C.
	 */
	private String checkStringStart(String text,String old_string,String s){
			old_string = old_string.toUpperCase();
			int count = old_string.length();
			if(text.length()<count){return text;}
			String f;
			for(int a = 0;a<(text.length()-(count-1));a++){
				if(a>0){
					String tevet = text.substring(a, a + count);
					String tevet3 = text.substring(a-1,a);
					// After an insert the match moves one place right and now follows '*', which
					// fails checkNumber, so no second '*' is added. The loop bound is re-read from
					// the longer text.
					if(tevet.equals(old_string)&&checkNumber(tevet3)&&!tevet3.equals(s)){
						f = text.substring(0,a)+"*"+text.substring(a,text.length());
						text = f;
					}
				}
				
			}
			return text;
		}
	/**
	 * Mirror of checkStringStart: inserts '*' after old_string when the next character passes
	 * checkNumber, so "5!3" becomes "5!*3" and ")2" becomes ")*2".
	 */
	private String checkStringEnd(String text,String old_string){
			String s = old_string.toUpperCase();
			old_string = s;
			int count = old_string.length();
			if(text.length()<count){return text;}
			String f;
			for(int a = 0;a<(text.length()-(count-1));a++){
				// Requires a character after the match so that the look-ahead substring stays in
				// range.
				if(a<text.length()-count){
					String tevet = text.substring(a, a + count);
					String tevet3 = text.substring(a+count,a+count+1);
					if(tevet.equals(old_string)&&checkNumber(tevet3)){
						f = text.substring(0,a+count)+"*"+text.substring(a+count,text.length());
						text = f;
					}
				}
				
			}
			return text;
		}
	/**
	 * Inserts the implicit '*' signs around old_string first, then replaces every occurrence with
	 * new_string: "2PI" becomes "2*PI", then "2*3.141592653589793".
	 */
	private String replaceString(String text,String old_string,String new_string){
		String s = old_string.toUpperCase();
		old_string = s;
		text = checkStringStart(text,old_string);
		text = checkStringEnd(text,old_string);				
		String f;
		int count = old_string.length();
		if(text.length()<count){return text;}
		for(int a = 0;a<(text.length()-(count-1));a++){
			String tevet = text.substring(a, a + count);
			if(tevet.equals(old_string)){
				f = text.substring(0,a)+new_string+text.substring(a+count,text.length());
				text = f;
			}
		}
		return text;	
	}
	
	/**
	 * Marks binary subtraction by turning '-' into '_', leaving a unary minus as '-' so it is read
	 * as part of the following number. "5-3" becomes "5_3". "5*-3" and "SIN-30" keep '-' because
	 * the preceding character is in the excluded set, which holds operators and letters ending
	 * names such as SIN, COS, SINH and LOG.
	 */
	private String checkMinus(String output){
		int i;
		String tevet;
		String tevet2;
		// Index 0 is never examined, so a leading minus always stays unary. The replacement keeps
		// the length, so x stays valid.
		for(int x=1;x<output.length();x++){
			i=x+1;
			tevet = output.substring(x, i);
			tevet2 = output.substring(x-1, x);
			if(!tevet2.equals("T")&&!tevet2.equals("O")&&!tevet2.equals("N")&&!tevet2.equals("S")&&!tevet2.equals("H")&&!tevet2.equals("G")&&!tevet2.equals("^")&&!tevet2.equals("+")&& !tevet2.equals("_")&&!tevet2.equals("*")&&!tevet2.equals("/")){
				if(tevet.equals("-")){
					output=output.substring(0,x)+"_"+output.substring(i,output.length());
				}
			}
		}
		return output;
	}
	
	/**
	 * Replaces "n%" with n/100, so "50%" becomes "0.5". The operand is found by walking left over
	 * number characters, including '-', 'E', '.' and '~'. The walk stops at '_', so binary
	 * subtraction is not pulled in.
	 */
	private String executPercentage(String output){
		int p;
		int i = 0;
		// A '%' at index 0 ends the loop and is left in place.
		while(output.indexOf("%")>0){
			p=output.indexOf("%");
			i = p - 1;
			String tevet = output.substring(i, p);
			while(tevet.equals("0") || tevet.equals("1") || tevet.equals("2") || tevet.equals("3") || tevet.equals("4")
					|| tevet.equals("-")
					|| tevet.equals("5") || tevet.equals("6") || tevet.equals("7") || tevet.equals("8") || tevet.equals("9") || tevet.equals("E") || tevet.equals(".") || tevet.equals("~")){
					i--;
					if(i>=0){
						tevet = output.substring(i, i + 1);
					}else{
						tevet = "";
					}
				}
			// The walk ends one place left of the operand, or at -1, so stepping forward gives its
			// first character.
			i++;
			tevet = output.substring(i, p);
			double answer = ArbConvert.StrToDouble(tevet);
			answer = answer / 100;
			String f = output.substring(0,i)+doubleToStr(answer)+output.substring(p+1,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Replaces "LOGa" with log10(a), or "LOGa~b" with log(a)/log(b). "LOG100" gives 2, and
	 * "LOG8~2" gives log(8)/log(2), that is 3 up to rounding.
	 */
	private String executLog(String output){
		int i;
		int answer2;
		while(output.indexOf("LOG")>=0){
			i=output.indexOf("LOG");
			answer2=getNumEnd(output,i+3);
			double a = ArbConvert.StrToDouble(output.substring(i+3,answer2));
			double b;
			// optional base after '~'
			if(answer2<output.length()&&output.substring(answer2,answer2+1).equals("~")){
				int low = getNumEnd(output.substring(answer2+1,output.length()),0);
				b = ArbConvert.StrToDouble(output.substring(answer2+1,answer2+1+low));
				// Moves the end past '~' and the base digits so that both are removed along with
				// the LOG text.
				answer2 = answer2 + (low+1);
			}else{
				b = 10;
			}
			
			double answer;
			if(b==10){answer = Math.log10(a);}else{answer = Math.log(a)/Math.log(b);}
			
			String f = output.substring(0,i)+doubleToStr(answer)+output.substring(answer2,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	public void addMes(String message){
		ArbGlobal.addMes(message);
	}
	/**
	 * Error path used by the operand checks: it sets the flag, logs the short code and reports the
	 * position plus the net number of characters removed so far.
	 */
	private void setError(String message,int number){
		
		isError = true;
		addMes(message);
		setFocusProcess((processCount-processLength)+number);
	}
	/**
	 * Only a set listener is called; with none, the position is dropped.
	 */
	public void setFocusProcess(int focus){
		if(mOnSetFocusProcess != null){
			mOnSetFocusProcess.onSetFocusProcess(focus);
		}
	}
	public void setOnSetFocusProcess(OnSetFocusProcess mOnSetFocusProcess){
		this.mOnSetFocusProcess = mOnSetFocusProcess;
	}
	
	/**
	 * Root of any degree written as degree, '~' and the arb_sqrt resource text, then the radicand.
	 * The radicand is read from two places after '~', and the result is pow(b, 1/a).
	 */
	private String executSqrt3(String output){
		int i;
		while(output.indexOf("~"+act.getString(R.string.arb_sqrt))>=0){
			i=output.indexOf("~"+act.getString(R.string.arb_sqrt));
			int start = getNumberStart(output,i-1);
			int end = i+2;
			int end_start = end;
			end = getNumEnd(output,end);
			// start is -1 only when '~' is at index 0, so there is no degree.
			if(start==-1){setError(ErrorShow35, start);return errorShow35;}
			if((end>output.length())||(end==end_start)){
				if(end>=output.length()){
					setError(ErrorShow36, end);
				}else{
					setError(ErrorShow36, end_start);
				}
				return errorShow36;
			}
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(end_start,end));
			double answer = Math.pow(b, 1/a);
			String f = output.substring(0,start)+doubleToStr(answer)+output.substring(end,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Same root for the "~SQRT" spelling, e.g. "2~SQRT9" gives pow(9, 0.5) = 3. It runs before the
	 * plain SQRT pass, which would otherwise consume the "SQRT" part. No operand checks are made
	 * here.
	 */
	private String executSqrt2(String output){
		int i;
		while(output.indexOf("~SQRT")>=0){
			i=output.indexOf("~SQRT");
			int start = getNumberStart(output,i-1);
			int end = i+5;
			end = getNumEnd(output,end);
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(i+5,end));
			double answer = Math.pow(b, 1/a);
			String f = output.substring(0,start)+doubleToStr(answer)+output.substring(end,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Replaces "n!" with n!, so "5!" gives 120. Zero or a negative operand skips the loop and
	 * gives 1.
	 */
	private String executFactor(String output){
		int i;
		while(output.indexOf("!")>=0){
			i=output.indexOf("!");
			int start = getNumberStart(output,i-1);
			if(start==-1){setError(ErrorShow02, start);return errorShow02;}

			double number = ArbConvert.StrToDouble(output.substring(start,i));
			// A '.' in the printed operand means a fraction, which is refused with Error38. Only
			// the short code is returned, and no focus is reported.
			int find_fraction = doubleToStr(number).indexOf(".");
			if(find_fraction>=0){
				isError = true;
				addMes(output);
				addMes(ErrorShow38);
				return ErrorShow38;
			}
			// 170! is the largest factorial a double can hold, so larger operands are refused.
			if(number>170){
				isError = true;
				addMes(output);
				addMes(ErrorShow04);
				return ErrorShow04;
			}
			
			double answer = 1.0;
			int count2 = 1;
			while(number>=(count2)){
				answer = answer * count2;
				count2++;
			}
			String f = output.substring(0,start)+doubleToStr(answer)+output.substring(i+1,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Square root written as the arb_sqrt resource text before the number. The operand is read
	 * from one place after the match, and negative operands give Error05. It runs after
	 * executSqrt3 so that "~" forms are handled first.
	 */
	private String executSqrt0(String output){
		int i;
		int start;
		while(output.indexOf(act.getString(R.string.arb_sqrt))>=0){
			i=output.indexOf(act.getString(R.string.arb_sqrt));
			start = i+1;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow10, a);
				else{
					setError(ErrorShow10, start);
				}
				return errorShow10;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if(b>=0){
				b = Math.sqrt(b);
				String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
				processLength -= output.length()-f.length();
				output = f;
			}else{
				isError = true;
				addMes(output);
				addMes(ErrorShow05);
				return ErrorShow05;
			}
		}
		return output;
	}
	
	/**
	 * Square root written as "SQRT". It runs after executSqrt2, so any remaining "SQRT" has no
	 * degree.
	 */
	private String executSqrt1(String output){
		int i;
		int start;
		while(output.indexOf("SQRT")>=0){
			i=output.indexOf("SQRT");
			start = i+4;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow33, a);
				else{
					setError(ErrorShow33, start);
				}
				return errorShow33;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if(b>=0){
				b = Math.sqrt(b);
				String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
				processLength -= output.length()-f.length();
				output = f;
			}else{
				isError = true;
				addMes(output);
				addMes(ErrorShow05);
				return ErrorShow05;
			}
		}
		return output;
	}
	
	/**
	 * Runs before executSin because "SINH" contains "SIN".
	 */
	private String executSinh(String output){
		int i;
		int start;
		while(output.indexOf("SINH")>=0){
			i=output.indexOf("SINH");
			start = i+4;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow32, a);
				else{
					setError(ErrorShow32, start);
				}
				return errorShow32;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			b = Math.sinh(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Replaces "ABSn" with the absolute value; an empty operand reports Error31.
	 */
	private String executABS(String output){
		int i;
		int start;
		while(output.indexOf("ABS")>=0){
			i=output.indexOf("ABS");
			start = i+3;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow31, a);
				else{
					setError(ErrorShow31, start);
				}
			return errorShow31;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			b = Math.abs(b);
			String f = output.substring(0, i) + doubleToStr(b) + output.substring(a, output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Runs before executCos because "COSH" contains "COS".
	 */
	private String executCosh(String output){
		int i;
		int start;
		while(output.indexOf("COSH")>=0){
			i=output.indexOf("COSH");
			start = i+4;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow30, a);
				else{
					setError(ErrorShow30, start);
				}
				return errorShow30;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			b = Math.cosh(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Runs before executTanh because "CTANH" contains "TANH". Cotangent is computed as 1/tanh(b).
	 */
	private String executCtanh(String output){
		int i;
		int start;
		while(output.indexOf("CTANH")>=0){
			i=output.indexOf("CTANH");
			start = i+5;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow29, a);
				else{
					setError(ErrorShow29, start);
				}
				return errorShow29;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			b = 1/Math.tanh(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Runs before the TAN and CTAN passes, which would otherwise match inside "TANH".
	 */
	private String executTanh(String output){
		int i;
		int start;
		while(output.indexOf("TANH")>=0){
			i=output.indexOf("TANH");
			start = i+4;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow28, a);
				else{
					setError(ErrorShow28, start);
				}
				return errorShow28;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			b = Math.tanh(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	// ArcSin, ArcCos, ArcTan, ArcCTan: the angle comes back in the chosen unit
	private String executArc(String output, String name, String error, String errorShow){
		int i;
		int start;
		while(output.indexOf("ARC" + name)>=0){
			i=output.indexOf("ARC" + name);
			start = i+3+name.length();
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(error, a);
				else{
					setError(error, start);
				}
				return errorShow;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if (name.equals("SIN")) {b = Math.asin(b);}
			else if (name.equals("COS")) {b = Math.acos(b);}
			else if (name.equals("TAN")) {b = Math.atan(b);}
			else {b = Math.atan(1 / b);}
			// Radians are turned into the chosen unit: ARCSIN1 in DEG gives π/2*360/2π, about 90.
			if (angleType == AngleType.DEG) {b = (b*360)/radians;}
			if (angleType == AngleType.GRAD) {b = (b*400)/radians;}
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}

	/**
	 * The operand is converted to radians first: SIN30 in DEG becomes sin(π/6) =
	 * 0.49999999999999994, which roundAnswer shows as 0.5 if it is the final result.
	 */
	private String executSin(String output){
		int i;
		int start;
		while(output.indexOf("SIN")>=0){
			i=output.indexOf("SIN");
			start = i+3;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow24, a);
				else{
					setError(ErrorShow24, start);
				}
				return errorShow24;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if (angleType == AngleType.DEG) {b = (radians*b)/360;}
			if (angleType == AngleType.GRAD) {b = (radians*b)/400;}
			b = Math.sin(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	private String executCos(String output){
		int i;
		int start;
		while(output.indexOf("COS")>=0){
			i=output.indexOf("COS");
			start = i+3;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow25, a);
				else{
					setError(ErrorShow25, start);
				}
				// Unlike the other trig passes, this one also logs the current text on error.
				addMes(output);
				return errorShow25;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if (angleType == AngleType.DEG) {b = (radians*b)/360;}
			if (angleType == AngleType.GRAD) {b = (radians*b)/400;}
			b = Math.cos(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Cotangent as 1/tan(b). It runs before executTan because "CTAN" contains "TAN".
	 */
	private String executCTan(String output){
		int i;
		int start;
		while(output.indexOf("CTAN")>=0){
			i=output.indexOf("CTAN");
			start = i+4;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow27, a);
				else{
					setError(ErrorShow27, start);
				}
				return errorShow27;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if (angleType == AngleType.DEG) {b = (radians*b)/360;}
			if (angleType == AngleType.GRAD) {b = (radians*b)/400;}
			b = 1 / Math.tan(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * By now the arc, hyperbolic and cotangent forms are gone, so any "TAN" left is a plain
	 * tangent.
	 */
	private String executTan(String output){
		int i;
		int start;
		while(output.indexOf("TAN")>=0){
			i=output.indexOf("TAN");
			start = i+3;
			int a =getNumEnd(output,start);
			if((a>output.length())||(start==a)){
				if(a>output.length())setError(ErrorShow26, a);
				else{
					setError(ErrorShow26, start);
				}
				return errorShow26;
			}
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if (angleType == AngleType.DEG) {b = (radians*b)/360;}
			if (angleType == AngleType.GRAD) {b = (radians*b)/400;}
			b = Math.tan(b);
			String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Natural log. An empty operand is not checked, and a negative operand gives Error06 after the
	 * current text is logged.
	 */
	private String executLn(String output){
		int i;
		int start;
		while(output.indexOf("LN")>=0){
			i=output.indexOf("LN");
			start = i+2;
			int a =getNumEnd(output,start);
			double b = ArbConvert.StrToDouble(output.substring(start,a));
			if(b>=0){
				b = Math.log(b);
				String f = output.substring(0,i)+doubleToStr(b)+output.substring(a,output.length());
				processLength -= output.length()-f.length();
				output = f;
			}else{
				isError = true;
				addMes(output);
				addMes(ErrorShow06);
				return ErrorShow06;
			}
		}
		return output;
	}

	/**
	 * Powers are taken leftmost first, so "2^3^2" becomes "8^2", then 64.
	 */
	private String executWorkers(String output){
		int i;
		while(output.indexOf("^")>=0){
			i=output.indexOf("^");
			int start = getNumberStart(output,i-1);
			int end = i+1;
			end = getNumEnd(output,end);
			if(start==-1){setError(ErrorShow22, start);return errorShow22;}
			if((end>output.length())||(end==i+1)){
				if(end>output.length())setError(ErrorShow23, end);
				else{
					setError(ErrorShow23, i+1);
				}
				return errorShow23;
			}
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(i+1,end));
			a = Math.pow(a, b);
			String f = output.substring(0,start)+doubleToStr(a)+output.substring(end,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Each division is done before any multiplication, leftmost first: "8/2/2" gives 2. Since one
	 * operand of each pair is a plain number, this matches usual left-to-right results.
	 */
	private String executDivision(String output){
		int i;
		while(output.indexOf("/")>=0){
			i=output.indexOf("/");
			int start = getNumberStart(output,i-1);
			int end = i+1;
			end = getNumEnd(output,end);
			if(start==-1){setError(ErrorShow12, start);return errorShow12;}
			if((end>output.length())||(end==i+1)){
				if(end>output.length())setError(ErrorShow13, end);
				else{
					setError(ErrorShow13, i+1);
				}
				return errorShow13;
			}
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(i+1,end));
			if(b!=0){
				String f = output.substring(0,start)+doubleToStr(a/b)+output.substring(end,output.length());
				processLength -= output.length()-f.length();
				output = f;
			}else{
				// Division by zero logs only the short code and reports no focus.
				isError = true;
				addMes(ErrorShow07);
				return ErrorShow07;
			}
		}
		return output;
	}
	
	/**
	 * Replaces the leftmost "a*b" with the product until no '*' remains; a missing operand reports
	 * Error14 or Error15.
	 */
	private String executMultiplication(String output){
		int i;
		while(output.indexOf("*")>=0){
			i=output.indexOf("*");
			int start = getNumberStart(output,i-1);
			int end = i+1;
			end = getNumEnd(output,end);
			if(start==-1){setError(ErrorShow14, start);return errorShow14;}
			if((end>output.length())||(end==i+1)){
				if(end>output.length())setError(ErrorShow15, end);
				else{
					setError(ErrorShow15, i+1);
				}
				return errorShow15;
			}
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(i+1,end));
			double answer = a*b;
			String f = output.substring(0,start)+doubleToStr(answer)+output.substring(end,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Subtraction on the '_' marks made by checkMinus. A negative result is written with '-',
	 * which later passes read as part of a number: "2_5+1" becomes "-3+1", then -2.
	 */
	private String executDeficient(String output){
		int i;
		while(output.indexOf("_")>=0){
			i=output.indexOf("_");
			int start = getNumberStart(output,i-1);
			int end = i+1;
			end = getNumEnd(output,end);
			if(start==-1){setError(ErrorShow16, start);return errorShow16;}
			if((end>output.length())||(end==i+1)){
				if(end>output.length())setError(ErrorShow17, end);
				else{
					setError(ErrorShow17, i+1);
				}
				return errorShow17;
			}
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(i+1,end));
			double answer = a-b;
			String f = output.substring(0,start)+doubleToStr(answer)+output.substring(end,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Last pass. A unary minus on the right is part of the operand, so "2+-2" gives 0.
	 */
	private String executAddition(String output){
		int i;
		while(output.indexOf("+")>=0){
			i=output.indexOf("+");
			int start = getNumberStart(output,i-1);
			int end = i+1;
			end = getNumEnd(output,end);
			if(start==-1){setError(ErrorShow18, start);return errorShow18;}
			if((end>output.length())||(end==i+1)){
				if(end>output.length())setError(ErrorShow19, end);
				else{
					setError(ErrorShow19, i+1);
				}
				return errorShow19;
			}
			double a = ArbConvert.StrToDouble(output.substring(start,i));
			double b = ArbConvert.StrToDouble(output.substring(i+1,end));
			double answer = a+b;
			String f = output.substring(0,start)+doubleToStr(answer)+output.substring(end,output.length());
			processLength -= output.length()-f.length();
			output = f;
		}
		return output;
	}
	
	/**
	 * Applies every operator to a bracket-free text in a fixed precedence order. Each pass loops
	 * until its symbol is gone, and the flag checks between passes stop the chain after the first
	 * error, returning the current text.
	 */
	private String executeNumber(String output){
		if(isError){return output;}
		// Must run first so that the later passes can tell binary '_' from a unary '-' sign.
		output = checkMinus(output);
		if(isError){return output;}
		output = executPercentage(output);
		if(isError){return output;}
		output = executLog(output);
		if(isError){return output;}
		// Both '~' root forms run before factorial and the plain roots, whose symbols they
		// contain.
		output = executSqrt2(output);
		if(isError){return output;}
		output = executSqrt3(output);
		// This error branch also logs "isError" and the current text.
		if(isError){addMes("isError");addMes(output);return output;}
		output = executFactor(output);
		if(isError){return output;}
		output = executSqrt0(output);
		if(isError){return output;}
		output = executSqrt1(output);
		if(isError){return output;}
		// Longer names run before the names they contain: hyperbolic before plain, arc before
		// plain, and CTAN before TAN.
		output = executSinh(output);
		if(isError){return output;}
		output = executABS(output);
		if(isError){return output;}
		output = executCosh(output);
		if(isError){return output;}
		output = executCtanh(output);
		if(isError){return output;}
		output = executTanh(output);
		if(isError){return output;}
		output = executArc(output, "SIN", ErrorShow24, errorShow24);
		if(isError){return output;}
		output = executArc(output, "COS", ErrorShow25, errorShow25);
		if(isError){return output;}
		output = executArc(output, "CTAN", ErrorShow27, errorShow27);
		if(isError){return output;}
		output = executArc(output, "TAN", ErrorShow26, errorShow26);
		if(isError){return output;}
		output = executSin(output);
		if(isError){return output;}
		output = executCos(output);
		if(isError){return output;}
		output = executCTan(output);
		if(isError){return output;}
		output = executTan(output);
		if(isError){return output;}
		output = executLn(output);
		if(isError){return output;}
		// Remaining order is ^, /, *, subtraction and +, giving power, then product and quotient,
		// then sum and difference.
		output = executWorkers(output);
		if(isError){return output;}
		output = executDivision(output);
		if(isError){return output;}
		output = executMultiplication(output);
		if(isError){return output;}
		output = executDeficient(output);
		if(isError){return output;}
		output = executAddition(output);
		return output;
	}
	
	/**
	 * Inserts '*' where a number-like character stands before '(' (except after "QRT") and after
	 * ')' unless an operator, ')', '^' or '!' follows. "(1+2)(3)" becomes "(1+2)*(3)".
	 */
	private String checkArc(String output){
		String name_start;
		for(int i = 0;i<output.length();i++){
			String number = output.substring(i,i+1);
			if(number.equals("(") && (i>0) && checkNumber(output.substring(i-1,i)) && !((i-3>=0) && output.substring(i-3,i).equals("QRT")) 
				)
				{
				if((i-3>=0) && output.substring(i-3,i).equals("COS"))
					name_start = "COS";
				else name_start = "*";
				if(name_start.equals("*")){
					output = output.substring(0,i)+name_start+output.substring(i,output.length());
				}
			}
			// The first test guarantees a character after ')' before it is read.
			if(number.equals(")") && !(i>=output.length()-1)){
				if(output.substring(i+1,i+2).equals("*") || output.substring(i+1,i+2).equals("/") || output.substring(i+1,i+2).equals("-") || output.substring(i+1,i+2).equals("+") || output.substring(i+1,i+2).equals(")") || output.substring(i+1,i+2).equals("^") || output.substring(i+1,i+2).equals("!"))
				{
					name_start = "";
				}else name_start = "*";
				if(name_start.equals("*")){
					output = output.substring(0,i+1)+name_start+output.substring(i+1,output.length());
				}
			}
		}
		return output;
	}
	
	/**
	 * Main evaluation. The result is the formatted number, or the error text placed where the
	 * failing part was. The answer field is updated either way.
	 */
	private String getResult(String math_operation) throws Exception{
		isError = false;
		// Ans then reads as 0 before any result exists.
		if(answer.equals("")){answer = "0";}
		math_operation = toTrim(math_operation);
		math_operation = math_operation.toUpperCase();
		// Empty input gives "0" without changing answer.
		if(math_operation.equals("")){return "0";}
		// Both counters start at the trimmed length; processLength is set before the base
		// conversion, so length changes from that conversion are not counted in it.
		processCount = math_operation.length();
		processLength = math_operation.length();
		// Digits are rewritten as decimal before error checks and substitution, so all later
		// passes work in base ten.
		if(numberType == NumberType.BIN){
			math_operation = toBinary(math_operation);
		}
		if(numberType == NumberType.HEX){
			math_operation = toHexadecimal(math_operation);
		}
		// Any syntax error returns its text at once, with isError already set by setError.
		String err_str = checkError(math_operation);
		if(!err_str.equals("")){return err_str;}
		// Length after base conversion, used to count the characters added by substitution and the
		// inserted '*' signs.
		int converted_length = math_operation.length();
		// The name is upper-cased inside replaceString to match the upper-cased expression.
		math_operation = replaceString(math_operation, "Ans", answer);
		math_operation = replaceString(math_operation, "PI", Double.toString(Math.PI));
		math_operation = replaceString(math_operation, act.getString(R.string.arb_pi), Double.toString(Math.PI));
		// Adds '*' after '!' and before function names and '(' wherever a number-like character
		// touches them, e.g. "2SIN30" becomes "2*SIN30".
		math_operation = checkStringEnd(math_operation,"!");		
		math_operation = checkStringStart(math_operation,"ArcCTan");		
		math_operation = checkStringStart(math_operation,"ArcSin");		
		math_operation = checkStringStart(math_operation,"ArcCos");	
		math_operation = checkStringStart(math_operation,"ArcTan");	
		math_operation = checkStringStart(math_operation,"ArcAbs");	
		math_operation = checkStringStart(math_operation,"Sin","C");		
		math_operation = checkStringStart(math_operation,"Cos","C");	
		math_operation = checkStringStart(math_operation,"Abs");	
		math_operation = checkStringStart(math_operation,"Tan","C");	
		math_operation = checkStringStart(math_operation,"CTan","C");		
		math_operation = checkStringStart(math_operation,"Sqrt");
		math_operation = checkStringStart(math_operation,"Ln");
		math_operation = checkStringStart(math_operation,"(");
		math_operation = checkStringEnd(math_operation,")");
		math_operation = checkStringEnd(math_operation,")");
		math_operation = checkArc(math_operation);
		// Counts the characters added by the substitutions and '*' inserts, so that setError
		// offsets account for them.
		processLength += math_operation.length() - converted_length;
		// evaluate the innermost bracket first
		while(math_operation.indexOf("(")!=-1 && !isError){
			// The last '(' in the text has no '(' after it, so its pair holds no brackets. For
			// "(1+2)*(3+4)" it picks "3+4", giving "(1+2)*7", then "3*7".
			int start = 0;
			int count = 0;
			while(count!=math_operation.length()){
				if(math_operation.substring(count, count+1).equals("(")){start = count;}
				count++;
			}
			// end takes the first ')' after start, which closes that innermost bracket.
			int end = 0;
			count = start;
			while(count!=math_operation.length()){
				if(math_operation.substring(count, count+1).equals(")")&&end==0){end = count;}
				count++;
			}
			// The two removed bracket characters are counted here; the passes count their own
			// length changes.
			processLength -= 2;
			math_operation = math_operation.substring(0,start)+executeNumber(math_operation.substring(start+1,end))+math_operation.substring(end+1,math_operation.length());
		}
		// Handles what is left outside brackets. After an error this returns at once, leaving the
		// error text in place.
		math_operation = executeNumber(math_operation);
		// Ans keeps the decimal value, whatever base shows it
		answer = math_operation;
		//==============not brackets===========
		if(!isError){
			if(numberType == NumberType.BIN){math_operation = Integer.toBinaryString(ArbConvert.StrToInt(math_operation));}
			if(numberType == NumberType.HEX){math_operation = Integer.toHexString(ArbConvert.StrToInt(math_operation));}
			if(numberType == NumberType.DEC){math_operation = roundAnswer(ArbConvert.StrToDouble(math_operation));}
		}
		// In decimal mode Ans keeps the rounded text that was shown.
		if(numberType == NumberType.DEC){answer = math_operation;}
		return math_operation;
	}
	
	/**
	 * Change Dec to Hex
	 * @param e
	 */
	public void toHex(ArbCompatEditText e,NumberType b){
		// Converts the edit text in place. From BIN, toBinary first rewrites the digits as
		// decimal; for HEX input nothing happens.
		String p;
		p = toTrim(e.getText().toString());
		if(!p.equals("")){
			if(b == NumberType.DEC){p = Integer.toHexString(ArbConvert.StrToInt(p)).toUpperCase();e.setText(p);}
			if(b == NumberType.BIN){p = Integer.toHexString(ArbConvert.StrToInt(toBinary(p))).toUpperCase();e.setText(p);}
		}	 
	}
	
	/**
	 * Change Dec to Bin
	 * @param e
	 */
	public void toBin(ArbCompatEditText e,NumberType b){
		// From HEX, toHexadecimal first rewrites the digits as decimal, which is then printed in
		// binary; BIN input is left as is.
		String p;
		p = toTrim(e.getText().toString());
		if(!p.equals("")){
			if(b == NumberType.DEC){p = Integer.toBinaryString(ArbConvert.StrToInt(p));e.setText(p);}
			if(b == NumberType.HEX){p = Integer.toBinaryString(ArbConvert.StrToInt(toHexadecimal(p)));e.setText(p);}
		}	 
	}
	
	/**
	 * Change Hex to Dec
	 * @param e
	 */
	public void toDec(ArbCompatEditText e,NumberType b){
		// HEX text is read by hexToDouble and logged before and after. BIN text is rewritten by
		// toBinary, which turns binary runs into decimal.
		String p;
		p = toTrim(e.getText().toString());
		if(!p.equals("")){
			if(b == NumberType.HEX){addMes(p);p = doubleToStr(hexToDouble(p));e.setText(p);addMes(p);}
			if(b == NumberType.BIN){e.setText(toBinary(p));}
		}
	}
	
	/**
	 * Evaluates the input with the modes left by the last execute call and adds the value to the
	 * plus total. On an error it returns, keeping memory and input as they were. This call also
	 * updates answer, so Ans follows it.
	 */
	public void mPlus(ArbCompatEditText input,ArbCompatEditText output) throws Exception{
		String operation = input.getText().toString();
		double answer = ArbConvert.StrToDouble(getResult(operation));
		if(isError){return;}
		holdPlusM = holdPlusM	 + answer;
		input.setText("");
		mReset(output);
	}
	
	/**
	 * Same as mPlus but adds to the minus total, so M+ 5 then M- 2 shows 3.
	 */
	public void mMinus(ArbCompatEditText input,ArbCompatEditText output) throws Exception{
		String operation = input.getText().toString();
		double answer = ArbConvert.StrToDouble(getResult(operation));
		if(isError){return;}
		holdMinusM = holdMinusM+answer;
		input.setText("");
		mReset(output);
	}
	
	/**
	 * Shows plus total minus minus total, formatted by roundAnswer.
	 */
	public void mReset(ArbCompatEditText output){
		output.setText(roundAnswer(holdPlusM-holdMinusM));
	}
	
	/**
	 * Zeroes both totals and shows the cleared value.
	 */
	public void mClear(ArbCompatEditText e){
		holdPlusM = 0;
		holdMinusM = 0;
		mReset(e);
	}

}
