/*
 * Runs lookups of Chinese characters by their area-position codes against a SQLite table.
 * analysisKeyword sorts raw input into one of three query types (100 characters, 101 one two-digit
 * area, 102 a list of codes); getList sends each type to a QuweimaDAO query and puts the rows back
 * in input order. getListAsync runs getList on a new thread and hands the list to the
 * OnGetResultListener on the caller's thread. generateHtml and generateText format a result list.
 * With autoClose false, a single database is kept open across queries until close is called.
 */
package org.talvavex.quweima;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talvavex.android.db.KingsaSQLiteHelper;
import org.talvavex.android.db.QuweimaDAO;

public class QuweimaManager {
	/**
	 * Called only from the Handler in getListAsync; a null listener drops async results.
	 */
	private OnGetResultListener listener;
	public interface OnGetResultListener{
		void onGetList(List<HanziInfo> list);
	}
	private SQLiteDatabase db=null;
	private KingsaSQLiteHelper dbhelper=null;
	/**
	 * True gives each query its own readable database from the helper; false keeps one in db,
	 * reused until close.
	 */
	private boolean autoClose=true;
	public QuweimaManager(Context context,boolean autoClose) throws Exception{
		dbhelper=new KingsaSQLiteHelper(context);
		this.autoClose=autoClose;
	}
	
	public void getListAsync(String keyword){
		 // For example "1601 1602" becomes type 102 with keyword "1601,1602".
		 AnalysisResult result=analysisKeyword(keyword);
		 this.getListAsync(result);
	}
	
	public void getListAsync(final AnalysisResult result){
		 
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one (such as the UI thread), and the listener runs there.
		final Handler handler=new Handler(){
			@SuppressWarnings("unchecked")
			@Override  
            public void handleMessage(Message msg) {  
              List<HanziInfo> list= (List<HanziInfo>)msg.getData().get("list");
              if(listener!=null){
            	  listener.onGetList(list);
              }
            } 
		};
		
		new Thread(){
			@Override  
            public void run() {  
                List<HanziInfo> list=getList(result);
                
                Message msg=new Message();
          	    Bundle b=new Bundle();
          	    // The cast needs a serializable list; the ArrayLists built in this class are.
          	    b.putSerializable("list", (Serializable)list);
          	    msg.setData(b);
          	    
          	    handler.sendMessage(msg);
            }  
		}.start();
	}
	
	public List<HanziInfo> getList(AnalysisResult analysisResult){
		int type=analysisResult.getType();
		List<HanziInfo> list=null;
		
		 // Codes come from analysisKeyword: "16" gives 101 and parses to area 16; "1601 1602"
		 // gives 102; anything else gives 100.
		 switch(type){
		 case 100: // hanzi
			 list=getListByHanzi(analysisResult.getResultKeyword());
			 break;
		 case 101: // qu
			 int qu=Integer.parseInt(analysisResult.getResultKeyword());
			 list=getListByQu(qu);
			 break;
		 case 102: // quwei
			 list=getListByQuwei(analysisResult.getResultKeyword());
			 break;
		default:
			 list=new ArrayList<HanziInfo>();
			 break;
		  	}
		 
		 return list;
	}
	
	
	private List<HanziInfo> getListByHanzi(String hanziLine){
		 
		 QuweimaDAO dao=getDAO();
		 
		 // The pattern can match the empty string, so the line splits into single characters;
		 // empty pieces are skipped below.
		 String[] arr= hanziLine.split("[ ]*");
		 String line="";
		 for(String zi:arr){
			 if(zi.length()>0){
				 // Builds a quoted, comma-separated list for the DAO, e.g. "AB" gives 'A','B'.
				 line+=","+"'"+zi+"'";
			 }
		 }
		 if(line.startsWith(",")){line=line.substring(1);}
		 List<HanziInfo> list=dao.getListByHanzi(line);
		 List<HanziInfo> newList=new ArrayList<HanziInfo>();
		 // The DAO rows are re-ordered to match the input; characters with no row are dropped, and
		 // a repeated character yields the same row twice.
		 for(String zi:arr){
			 if(zi.length()>0){
				 HanziInfo item=getHanzi(list,zi);
				 if(item!=null){
					 newList.add(item);
				 }
			 }
		 }
		 return newList;
	}
	
	private List<HanziInfo> getListByQuwei(String quweiLine){
		 QuweimaDAO dao=getDAO();
		 List<HanziInfo> list=dao.getListByQuwei(quweiLine);
		 List<HanziInfo> newList=new ArrayList<HanziInfo>();
		 // Splits the comma list built by analysisKeyword; result order follows this input, not
		 // the DAO's.
		 String[] arr= quweiLine.split("[\\,]");
		 for(String qw:arr){
			 if(qw.length()>0){
				 int quweima;
				 try{
					 // Leading zeros are lost here, so "0101" matches code 101.
					 quweima=Integer.parseInt(qw);
				 }catch(NumberFormatException ex){
					 // A code too long for an int matches no row.
					 continue;
				 }
				 HanziInfo item=getHanziByCode(list,quweima);
				 if(item!=null){
					 newList.add(item);
				 }
			 }
		 }
		 return newList;
	}
	
	private List<HanziInfo> getListByQu(int qu){
		QuweimaDAO dao=getDAO();
		return dao.getListByQu(qu);
	}
	
	
	private HanziInfo getHanzi(List<HanziInfo> list,String zi){
		for(HanziInfo item:list){
			if(zi.equals(item.getHanzi())){
				return item;
			}
		}
		return null;
	}
	private HanziInfo getHanziByCode(List<HanziInfo> list,int quweima){
		for(HanziInfo item:list){
			if(quweima==item.getQuweima()){
				return item;
			}
		}
		return null;
	}
	 
	 
	 
	/**
	 * Only the database cached in non-autoClose mode is closed; errors on close are ignored.
	 */
	public void close(){
		try{
			if(db!=null&&db.isOpen()){
				db.close();
				db=null;
			}
		}catch(Exception ex){
			
		}
	}
	
	private QuweimaDAO dao=null;
	private QuweimaDAO getDAO(){
		if(autoClose){
			return new QuweimaDAO(getDb(),autoClose);
		}else{
			dao=new QuweimaDAO(getDb(),autoClose);
			return dao;
		}
	}
	private SQLiteDatabase getDb(){
		if(autoClose){
			return dbhelper.getReadableDatabase();
		}else{
			// Reopens through the helper when the cached database is missing or was closed.
			if(db==null){
				db=dbhelper.getReadableDatabase();
			}
			if(!db.isOpen()){
				db=dbhelper.getReadableDatabase();
			}
			return db;
		}
	}
	
	public void setOnGetResultListener(OnGetResultListener value){
		this.listener=value;
	}
	
	/**
	 * Each entry is a div with the character in a span of class "zi", then a line break and its
	 * code.
	 */
	public String buildListHtml(List<HanziInfo> list){
		StringBuffer sb=new StringBuffer();
		for(HanziInfo item:list){
			String zi=item.getHanzi();
			int quweima=item.getQuweima();
			String s="<div><span class=\"zi\">"
					+zi
					+"</span><br/><span>"
					+quweima
					+"</span></div>";
			sb.append(s);
		}
		return sb.toString();
	}
	public final static String HEADER="<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/><link href=\"main.css\" rel=\"stylesheet\" type=\"text/css\" /><script language=\"javascript\" type=\"text/javascript\" src=\"main.js\"></script><title>结果</title></head><body>";
	public final static String FOOTER="</body></html>";
	public String generateHtml(List<HanziInfo> list){
		StringBuffer sb=new StringBuffer();
		sb.append(HEADER);
		sb.append("<div id=\"wrapper\">");
		sb.append(buildListHtml(list));
		sb.append("</div>");
		sb.append("<div style=\"height:20px;\"></div>");
		sb.append(FOOTER);
		
		return sb.toString();
	}
	
	public String generateText(List<HanziInfo> list){
		StringBuffer sb=new StringBuffer();
		
		for(HanziInfo item:list){
			String zi=item.getHanzi();
			int quweima=item.getQuweima();
			// For rows (X, 1601) and (Y, 1602) this builds "|X1601|Y1602", and the leading bar is
			// cut below to give "X1601|Y1602".
			String s="|"+zi+quweima;
			sb.append(s);
		}
		String text=sb.toString();
		
		 
		if(text.startsWith("|")){text=text.substring(1);}
		
		return text;
	}
	
	public AnalysisResult analysisKeyword(String input){
		AnalysisResult r=new AnalysisResult();
		String keyword=input;
		if(keyword==null){
			keyword="";
		}
		
		// Commas are stripped first, so the comma-joined code list built below holds only digits.
		keyword=keyword.trim().replaceAll("[\\,'\"，。？]+", "");//去掉非法符号
		
		// The order of tests matters: exactly two digits is an area query, so it must be checked
		// before the wider digits-and-spaces test.
		if(isQu(keyword)){
			r.setType(101);
			r.setResultKeyword(keyword);
		}else if(isQuwei(keyword)){
			r.setType(102);
			String rk="";
			String regex="[ ]+";
			
			
			String[] arr=keyword.split(regex);
			for(String quwei:arr){
				if(quwei.length()>0){
					rk+=","+quwei;
				}
			}
			if(rk.startsWith(",")){
				rk=rk.substring(1);
			}
			r.setResultKeyword(rk);
		}else{
			// Empty or all-symbol input ends here as type 100 with an empty keyword.
			keyword=keyword.replaceAll("[ ]+","");//去掉空格
			String newvalue=filterHanzi(keyword);
			
			r.setType(100);
			r.setResultKeyword(newvalue);
		}
		return r;
	}
	
	
	private boolean isQuwei(String value){
		// Accepts any run of digits and spaces, so "1601 16" is a code list even though one part
		// has two digits.
		String regex="^[0-9 ]{1,}$";
		Pattern pa=Pattern.compile(regex, Pattern.DOTALL);
		Matcher ma=pa.matcher(value);
		return ma.find();
	}
	
	private boolean isQu(String value){
		String regex="^[0-9]{2}$";
		Pattern pa=Pattern.compile(regex, Pattern.DOTALL);
		Matcher ma=pa.matcher(value);
		return ma.find();
	}
	
	
	private boolean isHanzi(String value){
		String regex="^[\u4e00-\ue9ffF]+$";
		Pattern pa=Pattern.compile(regex, Pattern.DOTALL);
		Matcher ma=pa.matcher(value);
		return ma.find();
	}
	private String filterHanzi(String value){
		String newvalue="";
		String regex="[\u4e00-\ue9ffF]+";
		Pattern pa=Pattern.compile(regex, Pattern.DOTALL);
		Matcher ma=pa.matcher(value);
		// Joins all matching runs, dropping everything between them, so "A1B" keeps "AB".
		while(ma.find()){
			newvalue+=ma.group(0);
		}
		return newvalue;
	}
	
}
