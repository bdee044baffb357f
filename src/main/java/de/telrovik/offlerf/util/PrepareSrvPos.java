/*
 * Returns nine zeros followed by the text between the first "(" and the next ")" of the line, so
 * "Pos (12345) x" gives "00000000012345"; with no "(", or with ")" first, only the nine zeros
 * remain.
 */
package de.telrovik.offlerf.util;

public class PrepareSrvPos {
  String line = "";
  
  public PrepareSrvPos(String l){
    line = l;
  }
  
  public String get(){
    StringBuffer sb = new StringBuffer();
    Boolean add = false;
    String z = "";
    
    for (int i = 0; i < line.length(); i++){
      try{
        z = line.substring(i, i+1);
        if (z.equals(")")) {
          add = false;
          break;
        }
      }catch(Exception e){}
      try{
        if (add) sb.append(z);
      }catch(Exception e){}
      if (z.equals("(")) add = true;
    }
    
    return "000000000"+sb.toString();
  }
}
