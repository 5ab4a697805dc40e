/*
 * A struct variable. readyMember builds one ProcessUnit per member from the ProcessStruct
 * definition. setStructValue copies members across by position, array members element by element.
 * The defaulted flag stays true until a struct value is assigned, and becomes true again after
 * initialize rebuilds the members.
 */
package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

/**
 * 構造体変数の実体。構造体定義 ProcessStruct に従ってメンバー変数を保持する。<br>
 */
public class StructUnit extends ProcessUnit {

	private ProcessStruct struct;
	private ProcessUnit[] member;
	private boolean defaulted = true;

	public StructUnit(ProcessStruct struct, ProcessEngine processEngine){
		super();
		this.struct = struct;
		this.processEngine = processEngine;
		valueType = 200;
		inputType = 200;
	}

	/**
	 * 構造体定義からメンバー変数を生成する。既に生成されていれば何もしない。<br>
	 */
	public void readyMember(){
		// Builds members at most once per member set; with no definition, member stays null.
		if(member != null || struct == null) return;
		member = new ProcessUnit[struct.memberName.length];
		for(int i=0; i<member.length; i++){
			int[] l = struct.memberLength[i];
			member[i] = createUnit(struct.memberType[i], l != null, struct.memberStruct[i], processEngine);
			member[i].name = struct.memberName[i];
			// Array members get a buffer sized from the definition's lengths.
			if(l != null){
				member[i].setLength(l);
			}
		}
	}

	@Override
	public void setStruct(ProcessStruct struct){
		this.struct = struct;
	}

	@Override
	public ProcessStruct getStruct(){
		return struct;
	}

	@Override
	public ProcessUnit[] getMemberVariable(){
		return member;
	}

	@Override
	public ProcessUnit getStructValue(){
		return this;
	}

	/**
	 * 構造体 structUnit のメンバーの値を写す。<br>
	 */
	@Override
	public void setStructValue(ProcessUnit structUnit){
		// Self-assignment returns early; members pair up by index, so src needs at least as many
		// members as this struct.
		if(structUnit == this) return;
		ProcessUnit[] src = structUnit.getMemberVariable();
		for(int i=0; i<member.length; i++){
			if(member[i].isArrayType()){
				member[i].copyArray(src[i]);
			}else{
				member[i].setValue(src[i]);
			}
		}
		defaulted = false;
	}

	@Override
	public boolean isMemberInitialized(){
		return member != null;
	}

	@Override
	public void initialize(){
		// Clearing member first makes readyMember build fresh members holding default values.
		member = null;
		readyMember();
		defaulted = true;
	}

	@Override
	public boolean isDefaulted(){
		return defaulted;
	}

	@Override
	public void setDefaulted(boolean b){
		defaulted = b;
	}

	/**
	 * メンバーの値がすべて processUnit の構造体と等しいかを調べる。<br>
	 */
	@Override
	public boolean equalsMember(ProcessUnit processUnit){
		ProcessUnit[] other = processUnit.getMemberVariable();
		if(other == null || other.length != member.length) return false;
		for(int i=0; i<member.length; i++){
			ProcessUnit a = member[i];
			ProcessUnit b = other[i];
			// A scalar struct member is compared recursively. Other members must agree on being
			// arrays and on capacity, and then each element is compared as text, so int 1 and
			// string "1" count as equal.
			if(a.valueType == 200 && !a.isArrayType()){
				if(!a.equalsMember(b)) return false;
				continue;
			}
			int n = a.isArrayType() ? a.getCapacity() : 1;
			if(b.isArrayType() != a.isArrayType() || (a.isArrayType() && b.getCapacity() != n)) return false;
			for(int k=0; k<n; k++){
				if(a.isArrayType()){
					a.index = k;
					b.index = k;
					if(a.valueType == 200){
						if(!a.equalsMember(b.getStructValue())) return false;
						continue;
					}
					a.setIndexedValue();
					b.setIndexedValue();
				}
				if(!a.getStringValue().equals(b.getStringValue())) return false;
			}
		}
		return true;
	}

	@Override
	public void free(){
		// Disposes each member before dropping the array; a second call does nothing.
		if(member == null) return;
		for(int i=0; i<member.length; i++){
			member[i].disposeResource();
		}
		member = null;
	}

	@Override
	public void disposeResource(){
		free();
		nullResource();
	}
}
