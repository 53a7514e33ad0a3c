/*
 * Treats two strings as equal when both are null, have the same text, or parse to the same float,
 * as "1" and "1.00" do. A parse failure gives false.
 */
package mineRio.Android.Camera360Memento.Tools;

public class CompareTool {
	public static boolean equalsNumber(String str1, String str2){
		boolean ret = true;
		if(str1 == null && str2 == null ){
			return true;
		}
		if(str1 == null || str2 == null ){
			return false;
		}
		
		if(!str1.equals(str2)){
			//如果不等，则看看是否为数字，且值相同。
			try{
				float d1 = Float.parseFloat(str1);
				float d2 = Float.parseFloat(str2);
				ret = d1 == d2;
			}catch(NumberFormatException exception){
				exception.printStackTrace();
				return false;
			}
		}
		return ret;
	}


}
