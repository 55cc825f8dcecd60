/*
 * Serializable holder for one character row: the character and its quweima, qu and wei numbers,
 * which QuweimaDAO.buildItem fills from result columns 0 to 3. buildItem leaves sequence unset, so
 * its items carry 0 there.
 */
package org.talvavex.quweima;

import java.io.Serializable;

public class HanziInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String hanzi;
	private int quweima;
	private int qu;
	private int wei;
	private int sequence;
	
	public String getHanzi() {
		return hanzi;
	}
	public void setHanzi(String hanzi) {
		this.hanzi = hanzi;
	}
	public int getQuweima() {
		return quweima;
	}
	public void setQuweima(int quweima) {
		this.quweima = quweima;
	}
	public int getQu() {
		return qu;
	}
	public void setQu(int qu) {
		this.qu = qu;
	}
	public int getWei() {
		return wei;
	}
	public void setWei(int wei) {
		this.wei = wei;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
