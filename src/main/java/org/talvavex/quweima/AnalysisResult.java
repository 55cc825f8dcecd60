/*
 * Holds the outcome of analysing a search keyword: an int type and the keyword text that the
 * lookup works on.
 */
package org.talvavex.quweima;

public class AnalysisResult {
	private int type;
	private String resultKeyword;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getResultKeyword() {
		return resultKeyword;
	}
	public void setResultKeyword(String resultKeyword) {
		this.resultKeyword = resultKeyword;
	}
}
