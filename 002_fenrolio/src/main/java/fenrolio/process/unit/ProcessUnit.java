/*
 * Holds one value of a script type and converts it when read. Each unit keeps a separate field per
 * type, and valueType picks the field that is current. Every getter converts from that field,
 * using decimal() as the common BigDecimal path when no direct cast applies. Setters write only
 * their own field, so setValue dispatches on this unit's type to pick the right one. Array, struct
 * and node behaviour sits in overridable hooks that do nothing here, and createUnit picks the
 * subclass.
 */
package fenrolio.process.unit;

import java.math.BigDecimal;
import java.math.BigInteger;

import fenrolio.process.ProcessEngine;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;

/**
 * プロセス変数と演算ノードの基底クラス。<br>
 * 各型の値を一つずつ保持し、読み出しの際に自身の型（valueType）から変換する。<br>
 * 型コード：100 float、101 int、102 string、103 varfloat、104 varint、105 bool、
 * 140 complex、141 varcomplex、200 struct。<br>
 * nodeType：0 変数またはリテラル、1 演算ノード、200 配列変数。<br>
 */
public class ProcessUnit {

	public static final BigDecimal bd_zero = BigDecimal.ZERO;
	public static final BigDecimal bd_one = BigDecimal.ONE;
	public static final BigInteger bi_one = BigInteger.ONE;

	public ProcessEngine processEngine;
	public ProcessKernel kernel;

	/**
	 * Type code whose field holds the current value; every getter, setValue and add read it.
	 */
	public int valueType;
	public int inputType;
	public int nodeType;
	public boolean arrayType = false;

	public long integerValue = 0;
	public double decimalValue = 0.0;
	public String stringValue = "";
	public boolean booleanValue = false;
	public BigInteger bigIntegerValue = BigInteger.ZERO;
	public BigDecimal bigDecimalValue = bd_zero;
	public double[] complexValue = {0.0, 0.0};
	public BigDecimal[] bigComplexValue = {bd_zero, bd_zero};

	public int index = 0;
	public int capacity = 0;
	public int dimension = 0;
	public int[] length;
	public String name = "";

	public ProcessUnit[] inputUnit;
	public int operator = 0;
	public String errorMessage = "";
	public boolean automaticProcess = false;
	public boolean processPermission = false;

	/**
	 * 型と配列かどうかに応じた変数を生成する。<br>
	 */
	public static ProcessUnit createUnit(int type, boolean array, ProcessStruct struct, ProcessEngine engine){
		// Arrays get a typed array subclass, and any array code not listed, 200 included, becomes
		// a struct array. A scalar 200 becomes a StructUnit whose members are built at once. Any
		// other scalar code becomes a plain ProcessUnit, so createUnit(105, false, null, null)
		// gives a bool unit with no engine.
		ProcessUnit unit;
		if(array){
			switch(type){
				case 101: unit = new IntegerArrayUnit(engine); break;
				case 100: unit = new DecimalArrayUnit(engine); break;
				case 102: unit = new StringArrayUnit(engine); break;
				case 105: unit = new BooleanArrayUnit(engine); break;
				case 140: unit = new ComplexArrayUnit(engine); break;
				case 141: unit = new BigComplexArrayUnit(engine); break;
				case 103: unit = new BigDecimalArrayUnit(engine); break;
				case 104: unit = new BigIntegerArrayUnit(engine); break;
				default: unit = new StructArrayUnit(struct, engine); break;
			}
		}else if(type == 200){
			unit = new StructUnit(struct, engine);
			((StructUnit)unit).readyMember();
		}else{
			unit = new ProcessUnit();
			unit.valueType = type;
			unit.inputType = type;
			unit.processEngine = engine;
		}
		return unit;
	}

	/**
	 * 配列長を設定する。バッファが無ければ作成し、あれば値を位置ごとに保ったまま再構成する。<br>
	 */
	public void setLength(int[] newLength){
		// isArrayNull is always true in this class, so the first branch runs here; subclasses that
		// report a live buffer reshape it through alloc instead.
		if(isArrayNull()){
			length = newLength.clone();
			int size = 1;
			for(int i=0; i<newLength.length; i++){
				// The element count is the product of the lengths, so {2, 3} gives 6, and any zero
				// length gives 0.
				size *= newLength[i];
			}
			formatArray(size);
			capacity = size;
		}else{
			alloc(newLength);
		}
		dimension = newLength.length;
	}

	public int getCapacity(){
		return capacity;
	}

	public int[] getLength(){
		return length;
	}

	public int getDimension(){
		return dimension;
	}

	public boolean isArrayType(){
		return arrayType;
	}

	public String getName(){
		return name;
	}

	public boolean isArrayNull(){
		return true;
	}

	public void formatArray(int size){
	}

	public void alloc(int[] newLength){
	}

	public void free(){
	}

	public void setIndexedValue(){
	}

	/** 依存する入力から値を更新する。<br> */
	public void process(){
	}

	/** 配列の値を更新する。変数では何もしない。<br> */
	public void operateArray(){
	}

	/** この単位以下の演算ノードの数を operator に設定する。<br> */
	public void countOperator(){
		// An operation node counts itself, then adds its inputs' counts after they recount. A node
		// with two operation-node inputs, each of which has only variable inputs, ends with 3.
		int count = (nodeType == 1) ? 1 : 0;
		if(inputUnit != null){
			for(int i=0; i<inputUnit.length; i++){
				// Skipping null inputs and a unit that lists itself avoids a null dereference and
				// endless recursion.
				if(inputUnit[i] != null && inputUnit[i] != this){
					inputUnit[i].countOperator();
					count += inputUnit[i].operator;
				}
			}
		}
		operator = count;
	}

	/**
	 * エラーを報告する。処理は中断しない。<br>
	 */
	public void error(String message){
		if(processEngine != null){
			processEngine.error(message, kernel);
		}
	}

	// 読み出し

	public long getIntegerValue(){
		// With automaticProcess set, each getter first recomputes the value from its inputs
		// through process().
		if(automaticProcess) process();
		if(valueType == 101) return integerValue;
		// Casting truncates toward zero, so 2.9 reads as 2 and -2.9 as -2; complex values give
		// only their real part.
		if(valueType == 100) return (long)decimalValue;
		if(valueType == 140) return (long)complexValue[0];
		// Other types go through decimal(), so the string "12.7" reads as 12 and true reads as 1.
		return decimal().longValue();
	}

	public double getDecimalValue(){
		if(automaticProcess) process();
		return toDouble();
	}

	public BigDecimal getBigDecimalValue(){
		if(automaticProcess) process();
		return decimal();
	}

	public BigInteger getBigIntegerValue(){
		if(automaticProcess) process();
		// Only varint keeps its BigInteger exactly; other types truncate toward zero, so 7.9 gives
		// 7.
		if(valueType == 104) return bigIntegerValue;
		return decimal().toBigInteger();
	}

	public double[] getComplexValue(){
		if(automaticProcess) process();
		// Fresh arrays are returned, so a caller that edits the result leaves the stored value
		// unchanged.
		if(valueType == 140) return new double[]{complexValue[0], complexValue[1]};
		if(valueType == 141) return new double[]{bigComplexValue[0].doubleValue(), bigComplexValue[1].doubleValue()};
		return new double[]{toDouble(), 0.0};
	}

	public BigDecimal[] getBigComplexValue(){
		if(automaticProcess) process();
		if(valueType == 141) return new BigDecimal[]{bigComplexValue[0], bigComplexValue[1]};
		if(valueType == 140) return new BigDecimal[]{BigDecimal.valueOf(complexValue[0]), BigDecimal.valueOf(complexValue[1])};
		return new BigDecimal[]{decimal(), bd_zero};
	}

	public boolean getBooleanValue(){
		if(automaticProcess) process();
		if(valueType == 105) return booleanValue;
		if(valueType == 102) return stringValue.equals("true");
		// Numbers are true when nonzero, and complex values test only the real part, so 0+1i reads
		// as false.
		return decimal().signum() != 0;
	}

	public String getStringValue(){
		if(automaticProcess) process();
		switch(valueType){
			case 101: return Long.toString(integerValue);
			case 100: return Double.toString(decimalValue);
			case 103: return bigDecimalValue.toString();
			case 104: return bigIntegerValue.toString();
			case 105: return booleanValue ? "true" : "false";
			// The imaginary sign is written apart from its absolute value, so real 1.5 and
			// imaginary -2.0 give "1.5-2.0i".
			case 140: return complexValue[0] + (complexValue[1] < 0 ? "-" : "+") + Math.abs(complexValue[1]) + "i";
			case 141: return bigComplexValue[0] + (bigComplexValue[1].signum() < 0 ? "-" : "+") + bigComplexValue[1].abs() + "i";
			default: return stringValue;
		}
	}

	public ProcessUnit getStructValue(){
		return null;
	}

	private double toDouble(){
		if(valueType == 100) return decimalValue;
		if(valueType == 101) return integerValue;
		if(valueType == 140) return complexValue[0];
		return decimal().doubleValue();
	}

	private BigDecimal decimal(){
		switch(valueType){
			case 101: return BigDecimal.valueOf(integerValue);
			case 100: return BigDecimal.valueOf(decimalValue);
			// Spaces around the text are trimmed before parsing; text that is not a number makes
			// the BigDecimal constructor throw NumberFormatException.
			case 102: return new BigDecimal(stringValue.trim());
			case 104: return new BigDecimal(bigIntegerValue);
			case 105: return booleanValue ? bd_one : bd_zero;
			case 140: return BigDecimal.valueOf(complexValue[0]);
			case 141: return bigComplexValue[0];
			default: return bigDecimalValue;
		}
	}

	// 書き込み

	public void setIntegerValue(long value){
		integerValue = value;
	}

	public void setDecimalValue(double value){
		decimalValue = value;
	}

	public void setStringValue(String value){
		stringValue = value;
	}

	public void setBooleanValue(boolean value){
		booleanValue = value;
	}

	public void setBigIntegerValue(BigInteger value){
		bigIntegerValue = value;
	}

	public void setBigDecimalValue(BigDecimal value){
		bigDecimalValue = value;
	}

	public void setComplexValue(double[] value){
		complexValue = value;
	}

	public void setBigComplexValue(BigDecimal[] value){
		bigComplexValue = value;
	}

	public void setStructValue(ProcessUnit structUnit){
	}

	/**
	 * src の値をこの単位の型に変換して書き込む（配列では index の要素に書き込む）。<br>
	 */
	public void setValue(ProcessUnit src){
		// The target type picks which getter is called on src, and that getter does the
		// conversion, so an int target fed the string "42" stores 42.
		switch(valueType){
			case 101: setIntegerValue(src.getIntegerValue()); break;
			case 100: setDecimalValue(src.getDecimalValue()); break;
			case 102: setStringValue(src.getStringValue()); break;
			case 103: setBigDecimalValue(src.getBigDecimalValue()); break;
			case 104: setBigIntegerValue(src.getBigIntegerValue()); break;
			case 105: setBooleanValue(src.getBooleanValue()); break;
			case 140: setComplexValue(src.getComplexValue()); break;
			case 141: setBigComplexValue(src.getBigComplexValue()); break;
			default: setStructValue(src.getStructValue()); break;
		}
	}

	/**
	 * 評価済みの配列 src と同じ長さにして、各要素を変換して写す。<br>
	 */
	public void copyArray(ProcessUnit src){
		// A buffer with a different dimension count is freed so that setLength builds a new one;
		// otherwise setLength reshapes the current buffer.
		if(!isArrayNull() && getDimension() != src.getDimension()){
			free();
		}
		setLength(src.getLength());
		// Each pass sets src.index and calls setIndexedValue before setValue reads src, and sets
		// this unit's index to the same position for the write.
		for(int i=0; i<src.getCapacity(); i++){
			src.index = i;
			src.setIndexedValue();
			index = i;
			setValue(src);
		}
	}

	/**
	 * src の読み出し用の値をすべて写す。<br>
	 */
	public void copyValue(ProcessUnit src){
		// The BigInteger, the BigDecimal and both complex arrays are shared with src, not copied.
		// add replaces the complex arrays instead of editing them in place, so incrementing either
		// unit leaves the other unchanged.
		integerValue = src.integerValue;
		decimalValue = src.decimalValue;
		stringValue = src.stringValue;
		booleanValue = src.booleanValue;
		bigIntegerValue = src.bigIntegerValue;
		bigDecimalValue = src.bigDecimalValue;
		complexValue = src.complexValue;
		bigComplexValue = src.bigComplexValue;
	}

	// 増減

	public void increment(){
		add(1);
	}

	public void decrement(){
		add(-1);
	}

	public void incrementAt(){
		increment();
	}

	public void decrementAt(){
		decrement();
	}

	/**
	 * Types with no numeric field, such as string, bool and struct, stay as they are; complex
	 * codes shift only the real part.
	 */
	private void add(int d){
		switch(valueType){
			case 101: integerValue += d; break;
			case 100: decimalValue += d; break;
			case 103: bigDecimalValue = bigDecimalValue.add(BigDecimal.valueOf(d)); break;
			case 104: bigIntegerValue = bigIntegerValue.add(BigInteger.valueOf(d)); break;
			case 140: complexValue = new double[]{complexValue[0] + d, complexValue[1]}; break;
			case 141: bigComplexValue = new BigDecimal[]{bigComplexValue[0].add(BigDecimal.valueOf(d)), bigComplexValue[1]}; break;
			default: break;
		}
	}

	// 構造体

	public void setStruct(ProcessStruct struct){
	}

	public ProcessStruct getStruct(){
		return null;
	}

	public ProcessUnit[] getMemberVariable(){
		return null;
	}

	public boolean isMemberInitialized(){
		return false;
	}

	public void initialize(){
	}

	public boolean isDefaulted(){
		return false;
	}

	public void setDefaulted(boolean b){
	}

	public boolean equalsMember(ProcessUnit processUnit){
		return false;
	}

	public void indexedFree(){
	}

	public void indexedAlloc(int[] newLength){
	}

	public String getFormula(){
		return name;
	}

	public String getFormula(int index){
		return name;
	}

	/** 参照を破棄する。<br> */
	public void nullResource(){
		// After this, error() reports nothing because processEngine is null.
		inputUnit = null;
		kernel = null;
		processEngine = null;
	}

	/** バッファを解放し、参照を破棄する。<br> */
	public void disposeResource(){
		if(!isArrayNull()){
			free();
		}
		nullResource();
	}
}
