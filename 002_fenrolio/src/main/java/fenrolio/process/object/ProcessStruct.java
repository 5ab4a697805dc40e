/*
 * Defines a struct as four parallel member arrays, where one index across memberName, memberType,
 * memberLength and memberStruct describes one member. addMember() grows all four together, keeping
 * them aligned, and getMemberIndex() finds a member by name.
 */
package fenrolio.process.object;

/**
 * 構造体の定義。構造体名と、メンバーの名前、型、配列長を保持する。<br>
 */
public class ProcessStruct {

	/** 構造体名。<br> */
	public String name;

	/** メンバー名。<br> */
	public String[] memberName = new String[0];

	/** メンバーの型コード。<br> */
	public int[] memberType = new int[0];

	/** メンバーの配列長（配列でなければ null）。<br> */
	public int[][] memberLength = new int[0][];

	/** 構造体型のメンバーの定義。<br> */
	public ProcessStruct[] memberStruct = new ProcessStruct[0];

	public ProcessStruct(String name){
		this.name = name;
	}

	/**
	 * メンバーを追加する。<br>
	 */
	public void addMember(String name, int type, int[] length, ProcessStruct struct){
		// Each call copies into new arrays one longer, so an array obtained before the call still
		// holds only the old members.
		int n = memberName.length;
		String[] names = new String[n + 1];
		int[] types = new int[n + 1];
		int[][] lengths = new int[n + 1][];
		ProcessStruct[] structs = new ProcessStruct[n + 1];
		for(int i=0; i<n; i++){
			names[i] = memberName[i];
			types[i] = memberType[i];
			lengths[i] = memberLength[i];
			structs[i] = memberStruct[i];
		}
		names[n] = name;
		types[n] = type;
		lengths[n] = length;
		structs[n] = struct;
		memberName = names;
		memberType = types;
		memberLength = lengths;
		memberStruct = structs;
	}

	/**
	 * メンバーの番号を返す。無ければ -1。<br>
	 */
	public int getMemberIndex(String name){
		// The first match is returned, so with duplicate names the earlier member wins.
		for(int i=0; i<memberName.length; i++){
			if(memberName[i].equals(name)) return i;
		}
		return -1;
	}
}
