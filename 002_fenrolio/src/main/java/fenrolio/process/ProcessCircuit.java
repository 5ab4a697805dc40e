package fenrolio.process;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

import fenrolio.process.connection.GeneralProcessConnectionInterface;
import fenrolio.process.kernel.FunctionCallKernel;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.unit.ProcessConnectionUnit;
import fenrolio.process.unit.ProcessUnit;

/**
 * 一つの式を、演算ノードと変数からなる単位の木（回路）に変換する。<br>
 * 型は回路の生成時に決まり、各ノードは入力ごとに一つの読み出しで値を得る。<br>
 */
public class ProcessCircuit {

	static final int ARITH = 1, REL = 2, EQ = 3, LOGIC = 4, NOT = 5, NEG = 6, INC = 7, ASSIGN = 8,
			ELEM = 9, MEMBER = 10, CALL = 11, OUTPUT = 12, ALLOC = 13, DECLARE = 14, VALUE = 15;

	static final String[][] LEVEL = {
		{"||"}, {"&&"}, {"==", "!="}, {"<", "<=", ">", ">="}, {"+", "-"}, {"*", "/", "%"}
	};

	/** 比較できない値（NaN を含む float の比較）を表す compare の結果。<br> */
	static final int UNORDERED = 2;

	static final String[] TWO_CHAR = {"++", "--", "+=", "-=", "*=", "/=", "==", "!=", "<=", ">=", "&&", "||"};

	ProcessKernel kernel;
	ProcessEngine engine;
	ArrayList<String> tok = new ArrayList<String>();
	int p = 0;

	public ProcessCircuit(ProcessKernel kernel, ProcessEngine engine){
		this.kernel = kernel;
		this.engine = engine;
	}

	/** 演算ノード。<br> */
	static class Node extends ProcessUnit {
		ProcessCircuit circuit;
		int op;
		String sym;
		boolean prefix;
		int calcType;
		int member;
		ProcessStruct struct;
		FunctionCallKernel function;
		ProcessUnit target;
		ProcessUnit structValue;

		Node(ProcessCircuit circuit, int op, String sym, int type, boolean array, ProcessUnit... input){
			this.circuit = circuit;
			this.op = op;
			this.sym = sym;
			valueType = type;
			inputType = type;
			arrayType = array;
			nodeType = 1;
			automaticProcess = !array;
			inputUnit = input;
			kernel = circuit.kernel;
			processEngine = circuit.engine;
		}

		@Override
		public void process(){
			processEngine.currentKernel = kernel;
			if(arrayType){
				operateArray();
			}else{
				circuit.evaluate(this);
			}
		}

		@Override
		public void operateArray(){
			target = circuit.evaluateArray(this);
		}

		@Override
		public ProcessUnit getStructValue(){
			if(automaticProcess) process();
			return structValue;
		}

		@Override
		public ProcessStruct getStruct(){
			return struct;
		}

		@Override
		public int getCapacity(){
			return target.getCapacity();
		}

		@Override
		public int[] getLength(){
			return target.getLength();
		}

		@Override
		public int getDimension(){
			return target.getDimension();
		}

		@Override
		public void setIndexedValue(){
			target.index = index;
			target.setIndexedValue();
			copyValue(target);
			structValue = target.getStructValue();
		}
	}

	// 字句解析

	/**
	 * 文字列を字句に分割する。pos が null でなければ各字句の位置を加える。<br>
	 */
	public static void tokenize(String s, ArrayList<String> tokens, ArrayList<Integer> pos){
		int i = 0, n = s.length();
		while(i < n){
			char c = s.charAt(i);
			int start = i;
			if(Character.isWhitespace(c)){
				i++;
				continue;
			}
			if(c == '"'){
				i++;
				while(i < n && s.charAt(i) != '"'){
					i += (s.charAt(i) == '\\') ? 2 : 1;
				}
				i = Math.min(i + 1, n);
			}else if(Character.isDigit(c)){
				while(i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
				if(i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')){
					i++;
					if(i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) i++;
					while(i < n && Character.isDigit(s.charAt(i))) i++;
				}
				if(i < n && s.charAt(i) == 'i') i++;
			}else if(Character.isLetter(c) || c == '_'){
				while(i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) i++;
			}else{
				i++;
				for(String t : TWO_CHAR){
					if(s.startsWith(t, start)) i = start + 2;
				}
			}
			tokens.add(s.substring(start, i));
			if(pos != null) pos.add(start);
		}
	}

	// 構文解析

	/**
	 * 式から回路を生成し、その実行ユニットを返す。<br>
	 */
	public ProcessUnit create(String exp){
		tokenize(exp, tok, null);
		ProcessUnit root;
		if(kernel.declareUnit != null){
			root = new Node(this, DECLARE, null, 101, false, list(null));
			((Node)root).target = kernel.declareUnit;
		}else if(tok.isEmpty()){
			root = literal(101);
		}else{
			root = assign();
		}
		if(p < tok.size()){
			fail("不正な字句です： " + tok.get(p));
		}
		return root;
	}

	void fail(String message){
		kernel.error(message);
		throw new ProcessRuntimeException(message);
	}

	String peek(){
		return p < tok.size() ? tok.get(p) : "";
	}

	void expect(String t){
		if(!peek().equals(t)){
			fail("「" + t + "」が必要です： " + peek());
		}
		p++;
	}

	ProcessUnit[] list(String close){
		ArrayList<ProcessUnit> args = new ArrayList<ProcessUnit>();
		while(p < tok.size() && !peek().equals(close)){
			args.add(assign());
			if(peek().equals(",")) p++;
			else break;
		}
		if(close != null) expect(close);
		return args.toArray(new ProcessUnit[0]);
	}

	ProcessUnit assign(){
		ProcessUnit left = binary(0);
		String s = peek();
		if(!s.equals("=") && !s.equals("+=") && !s.equals("-=") && !s.equals("*=") && !s.equals("/=")){
			return left;
		}
		p++;
		ProcessUnit right = assign();
		if(!isLvalue(left)){
			fail("代入先が変数ではありません。");
		}
		Node held = null;
		if(!s.equals("=")){
			held = new Node(this, VALUE, null, left.valueType, false);
			right = binary(s.substring(0, 1), held, right);
		}
		if(left.isArrayType() != right.isArrayType() && left.isArrayType()){
			fail("配列にスカラー値を代入する事はできません。");
		}
		if((left.valueType == 200) != (right.valueType == 200)){
			fail("構造体と他の型の間で代入する事はできません。");
		}
		Node n = new Node(this, ASSIGN, s, left.valueType, left.isArrayType(), left, right);
		n.struct = left.getStruct();
		n.target = held;
		return n;
	}

	ProcessUnit binary(int level){
		if(level == LEVEL.length) return unary();
		ProcessUnit left = binary(level + 1);
		while(true){
			String s = peek();
			boolean found = false;
			for(String o : LEVEL[level]){
				found |= o.equals(s);
			}
			if(!found) return left;
			p++;
			left = binary(s, left, binary(level + 1));
		}
	}

	Node binary(String s, ProcessUnit a, ProcessUnit b){
		int ta = a.valueType, tb = b.valueType;
		boolean num = isNumber(ta) && isNumber(tb);
		if(s.equals("&&") || s.equals("||")){
			if(ta != 105 || tb != 105) fail("演算子 " + s + " には bool 型が必要です。");
			return new Node(this, LOGIC, s, 105, false, a, b);
		}
		if(s.equals("==") || s.equals("!=")){
			Node n = new Node(this, EQ, s, 105, false, a, b);
			n.calcType = num ? promote(ta, tb) : ta;
			if(!num && (ta != tb || isNumber(ta))) fail("演算子 " + s + " の型が一致しません。");
			return n;
		}
		if(s.startsWith("<") || s.startsWith(">")){
			if(!num || ta == 140 || ta == 141 || tb == 140 || tb == 141) fail("演算子 " + s + " は複素数以外の数値にのみ使用できます。");
			Node n = new Node(this, REL, s, 105, false, a, b);
			n.calcType = promote(ta, tb);
			return n;
		}
		if(s.equals("+") && (ta == 102 || tb == 102)){
			return new Node(this, ARITH, s, 102, false, a, b);
		}
		if(!num) fail("演算子 " + s + " には数値が必要です。");
		int t = promote(ta, tb);
		if(s.equals("%") && t != 101 && t != 104) fail("演算子 % には整数が必要です。");
		return new Node(this, ARITH, s, t, false, a, b);
	}

	ProcessUnit unary(){
		String s = peek();
		if(s.equals("-") || s.equals("!")){
			p++;
			ProcessUnit a = unary();
			if(s.equals("!") ? a.valueType != 105 : !isNumber(a.valueType)) fail("演算子 " + s + " の型が不正です。");
			return new Node(this, s.equals("!") ? NOT : NEG, s, a.valueType, false, a);
		}
		if(s.equals("++") || s.equals("--")){
			p++;
			return increment(s, true, unary());
		}
		return postfix(primary());
	}

	Node increment(String s, boolean prefix, ProcessUnit a){
		int t = a.valueType;
		if(!isLvalue(a) || !isNumber(t) || ((a.isArrayType() || isElement(a)) && (t == 140 || t == 141))){
			fail("演算子 " + s + " を適用できません。");
		}
		Node n = new Node(this, INC, s, t, a.isArrayType(), a);
		n.prefix = prefix;
		return n;
	}

	ProcessUnit postfix(ProcessUnit a){
		while(true){
			String s = peek();
			if(s.equals("[")){
				if(!a.isArrayType()) fail("配列ではない値に添え字を付ける事はできません。");
				ArrayList<ProcessUnit> in = new ArrayList<ProcessUnit>();
				in.add(a);
				while(peek().equals("[")){
					p++;
					in.add(assign());
					expect("]");
				}
				Node n = new Node(this, ELEM, null, a.valueType, false, in.toArray(new ProcessUnit[0]));
				n.struct = a.getStruct();
				a = n;
			}else if(s.equals(".")){
				p++;
				String name = peek();
				p++;
				ProcessStruct st = a.getStruct();
				int k = (a.valueType == 200 && !a.isArrayType() && st != null) ? st.getMemberIndex(name) : -1;
				if(k < 0) fail("メンバー " + name + " がありません。");
				Node n = new Node(this, MEMBER, name, st.memberType[k], st.memberLength[k] != null, a);
				n.member = k;
				n.struct = st.memberStruct[k];
				a = n;
			}else if(s.equals("++") || s.equals("--")){
				p++;
				a = increment(s, false, a);
			}else{
				return a;
			}
		}
	}

	ProcessUnit primary(){
		String s = peek();
		p++;
		if(s.length() == 0){
			p--;
			fail("式が不完全です。");
		}
		char c = s.charAt(0);
		if(Character.isDigit(c)){
			try{
				if(s.endsWith("i")){
					ProcessUnit u = literal(140);
					u.complexValue = new double[]{0.0, Double.parseDouble(s.substring(0, s.length() - 1))};
					return u;
				}
				if(s.contains(".") || s.contains("e") || s.contains("E")){
					ProcessUnit u = literal(100);
					u.decimalValue = Double.parseDouble(s);
					return u;
				}
				ProcessUnit u = literal(101);
				u.integerValue = Long.parseLong(s);
				return u;
			}catch(NumberFormatException e){
				fail("数値が不正です： " + s);
			}
		}
		if(c == '"'){
			if(s.length() < 2 || !s.endsWith("\"")) fail("文字列が閉じていません。");
			ProcessUnit u = literal(102);
			u.stringValue = s.substring(1, s.length() - 1).replace("\\\\", "\u0000").replace("\\\"", "\"")
					.replace("\\n", "\n").replace("\\t", "\t").replace("\u0000", "\\");
			return u;
		}
		if(s.equals("true") || s.equals("false")){
			ProcessUnit u = literal(105);
			u.booleanValue = s.equals("true");
			return u;
		}
		if(s.equals("(")){
			ProcessUnit u = assign();
			expect(")");
			return u;
		}
		if(Character.isLetter(c) || c == '_'){
			if(peek().equals("(")){
				p++;
				return call(s, list(")"));
			}
			ProcessUnit v = kernel.getVariable(s);
			if(v == null) fail("変数 " + s + " は宣言されていません。");
			return v;
		}
		fail("不正な字句です： " + s);
		return null;
	}

	ProcessUnit call(String name, ProcessUnit[] args){
		if(name.equals("output")){
			return new Node(this, OUTPUT, name, 101, false, args);
		}
		if(name.equals("alloc")){
			if(args.length < 2 || !args[0].isArrayType() || !isLvalue(args[0])) fail("alloc の引数が不正です。");
			return new Node(this, ALLOC, name, 101, false, args);
		}
		FunctionCallKernel found = null;
		for(FunctionCallKernel f : engine.functionKernel){
			if(f.functionName.equals(name) && f.argumentUnit.length == args.length){
				boolean exact = true;
				for(int i=0; i<args.length; i++){
					exact &= f.argumentUnit[i].valueType == args[i].valueType
							&& f.argumentUnit[i].isArrayType() == args[i].isArrayType();
				}
				if(found == null || exact) found = f;
				if(exact) break;
			}
		}
		if(found != null){
			Node n = new Node(this, CALL, name, found.returnUnit.valueType, found.returnUnit.isArrayType(), args);
			n.function = found;
			return n;
		}
		for(GeneralProcessConnectionInterface d : engine.connection){
			if(d.isProcessable(name)){
				ProcessConnectionUnit u = new ProcessConnectionUnit(args, engine);
				u.setConnectionCommand(name);
				u.setProcessConnectionInterface(d);
				u.parentKernel = kernel;
				u.kernel = kernel;
				u.processPermission = true;
				engine.lastConnectionInterface = d;
				return u;
			}
		}
		fail("関数 " + name + " は存在しません。");
		return null;
	}

	ProcessUnit literal(int type){
		ProcessUnit u = new ProcessUnit();
		u.valueType = type;
		u.inputType = type;
		u.nodeType = 2;
		return u;
	}

	static boolean isNumber(int t){
		return t == 101 || t == 100 || t == 140 || t == 104 || t == 103 || t == 141;
	}

	/** 数値型の昇格：int < float < complex、int < varint < varfloat < varcomplex。<br> */
	static int promote(int a, int b){
		int[][] table = {{101, 104}, {100, 103}, {140, 141}};
		int level = Math.max(level(a), level(b));
		int big = (a == 104 || a == 103 || a == 141 || b == 104 || b == 103 || b == 141) ? 1 : 0;
		return table[level][big];
	}

	static int level(int t){
		return (t == 101 || t == 104) ? 0 : (t == 100 || t == 103) ? 1 : 2;
	}

	static boolean isElement(ProcessUnit u){
		return u instanceof Node && ((Node)u).op == ELEM;
	}

	static boolean isLvalue(ProcessUnit u){
		if(u instanceof Node) return ((Node)u).op == ELEM || ((Node)u).op == MEMBER;
		return !(u instanceof ProcessConnectionUnit) && u.nodeType != 2;
	}

	// 評価

	/** スカラー値として読み出せる状態にする。要素数 1 の配列はその要素を読み出す。<br> */
	ProcessUnit val(ProcessUnit u){
		if(u.isArrayType()){
			u.operateArray();
			if(u.getCapacity() != 1){
				kernel.error("要素数が 1 以外の配列をスカラー値として使用する事はできません。");
				throw new ProcessRuntimeException();
			}
			u.index = 0;
			u.setIndexedValue();
		}
		return u;
	}

	/** 配列値を評価し、その実体を返す。<br> */
	ProcessUnit arr(ProcessUnit u){
		u.operateArray();
		return (u instanceof Node) ? ((Node)u).target : u;
	}

	/** 評価した値を保持する単位を返す。<br> */
	Node snapshot(ProcessUnit u){
		Node t = new Node(this, VALUE, null, u.valueType, false);
		t.automaticProcess = false;
		ProcessUnit v = val(u);
		if(u.valueType == 200){
			t.structValue = v.getStructValue();
		}else{
			t.setValue(v);
		}
		return t;
	}

	/** 代入先の変数を求める。要素の場合は index を設定した配列を返す。<br> */
	ProcessUnit locate(ProcessUnit u){
		if(isElement(u)){
			ProcessUnit[] in = u.inputUnit;
			ProcessUnit a = locate(in[0]);
			int[] len = a.getLength();
			if(len == null || len.length != in.length - 1){
				u.error("配列の次元数と添え字の数が一致しません。");
				throw new ProcessRuntimeException();
			}
			int flat = 0;
			for(int i=0; i<len.length; i++){
				long x = val(in[i + 1]).getIntegerValue();
				if(x < 0 || len[i] <= x){
					u.error("配列の添え字 " + x + " が範囲外です。");
					throw new ProcessRuntimeException();
				}
				flat = flat * len[i] + (int)x;
			}
			a.index = flat;
			return a;
		}
		if(u instanceof Node && ((Node)u).op == MEMBER){
			return locate(u.inputUnit[0]).getMemberVariable()[((Node)u).member];
		}
		return arr(u);
	}

	int[] lengths(ProcessUnit[] in, int from){
		int[] l = new int[in.length - from];
		for(int i=0; i<l.length; i++){
			l[i] = (int)val(in[from + i]).getIntegerValue();
		}
		return l;
	}

	MathContext context(){
		return new MathContext(engine.digit, RoundingMode.HALF_EVEN);
	}

	void call(Node n){
		FunctionCallKernel f = n.function;
		for(int i=0; i<n.inputUnit.length; i++){
			if(f.argumentUnit[i].isArrayType()){
				f.argumentUnit[i].copyArray(arr(n.inputUnit[i]));
			}else{
				f.argumentUnit[i].setValue(val(n.inputUnit[i]));
			}
		}
		f.call();
	}

	ProcessUnit evaluateArray(Node n){
		ProcessUnit[] in = n.inputUnit;
		switch(n.op){
			case ASSIGN: {
				ProcessUnit src = arr(in[1]);
				ProcessUnit dst = locate(in[0]);
				if(src != dst) dst.copyArray(src);
				return dst;
			}
			case INC: {
				ProcessUnit a = locate(in[0]);
				if(n.sym.equals("++")) a.increment();
				else a.decrement();
				return a;
			}
			case CALL:
				call(n);
				return n.function.returnUnit;
			default:
				return locate(n);
		}
	}

	void evaluate(Node n){
		ProcessUnit[] in = n.inputUnit;
		switch(n.op){
			case ARITH:
				arith(n, in[0], in[1]);
				break;
			case REL: {
				int c = compare(n.calcType, in[0], in[1]);
				n.booleanValue = c != UNORDERED && (n.sym.equals("<") ? c < 0 : n.sym.equals("<=") ? c <= 0 : n.sym.equals(">") ? c > 0 : c >= 0);
				break;
			}
			case EQ:
				n.booleanValue = equal(n.calcType, in[0], in[1]) == n.sym.equals("==");
				break;
			case LOGIC: {
				boolean a = val(in[0]).getBooleanValue();
				n.booleanValue = n.sym.equals("&&") ? (a && val(in[1]).getBooleanValue()) : (a || val(in[1]).getBooleanValue());
				break;
			}
			case NOT:
				n.booleanValue = !val(in[0]).getBooleanValue();
				break;
			case NEG:
				negate(n, val(in[0]));
				break;
			case INC: {
				ProcessUnit a = locate(in[0]);
				int i = a.index;
				if(!n.prefix){
					a.setIndexedValue();
					n.copyValue(a);
				}
				a.index = i;
				if(n.sym.equals("++")) a.incrementAt();
				else a.decrementAt();
				if(n.prefix){
					a.setIndexedValue();
					n.copyValue(a);
				}
				break;
			}
			case ASSIGN: {
				// 複合代入では代入先を一度だけ求め、その値を target に保持して右辺を評価する
				ProcessUnit a = n.target == null ? null : locate(in[0]);
				int i = 0;
				if(a != null){
					i = a.index;
					a.setIndexedValue();
					n.target.copyValue(a);
				}
				Node v = snapshot(in[1]);
				if(a == null){
					a = locate(in[0]);
				}else{
					a.index = i;
				}
				if(n.valueType == 200){
					a.setStructValue(v.structValue);
				}else{
					a.setValue(v);
				}
				a.setIndexedValue();
				n.copyValue(a);
				n.structValue = a.getStructValue();
				break;
			}
			case ELEM:
			case MEMBER: {
				ProcessUnit a = locate(n);
				a.setIndexedValue();
				n.copyValue(a);
				n.structValue = a.getStructValue();
				break;
			}
			case CALL:
				call(n);
				n.copyValue(n.function.returnUnit);
				break;
			case OUTPUT: {
				ProcessUnit[] out = new ProcessUnit[in.length];
				for(int i=0; i<in.length; i++){
					out[i] = (in.length == 1 && in[i].isArrayType()) ? arr(in[i]) : snapshot(in[i]);
				}
				engine.output(out);
				break;
			}
			case ALLOC:
				locate(in[0]).setLength(lengths(in, 1));
				break;
			case DECLARE: {
				if(!n.target.isArrayType()){
					n.target.copyValue(new ProcessUnit());
					n.target.initialize();
					break;
				}
				int[] l = lengths(in, 0);
				if(!n.target.isArrayNull()) n.target.free();
				n.target.setLength(l);
				break;
			}
			default:
				break;
		}
	}

	void arith(Node n, ProcessUnit x, ProcessUnit y){
		char o = n.sym.charAt(0);
		switch(n.valueType){
			case 102:
				n.stringValue = val(x).getStringValue() + val(y).getStringValue();
				break;
			case 101: {
				long a = val(x).getIntegerValue(), b = val(y).getIntegerValue();
				n.integerValue = o == '+' ? a + b : o == '-' ? a - b : o == '*' ? a * b : o == '/' ? a / b : a % b;
				break;
			}
			case 100: {
				double a = val(x).getDecimalValue(), b = val(y).getDecimalValue();
				n.decimalValue = o == '+' ? a + b : o == '-' ? a - b : o == '*' ? a * b : a / b;
				break;
			}
			case 104: {
				BigInteger a = val(x).getBigIntegerValue(), b = val(y).getBigIntegerValue();
				n.bigIntegerValue = o == '+' ? a.add(b) : o == '-' ? a.subtract(b) : o == '*' ? a.multiply(b) : o == '/' ? a.divide(b) : a.remainder(b);
				break;
			}
			case 103: {
				BigDecimal a = val(x).getBigDecimalValue(), b = val(y).getBigDecimalValue();
				n.bigDecimalValue = o == '+' ? a.add(b) : o == '-' ? a.subtract(b) : o == '*' ? a.multiply(b) : a.divide(b, context());
				break;
			}
			case 140: {
				double[] a = val(x).getComplexValue(), b = val(y).getComplexValue();
				double d = b[0] * b[0] + b[1] * b[1];
				n.complexValue = o == '+' ? new double[]{a[0] + b[0], a[1] + b[1]}
						: o == '-' ? new double[]{a[0] - b[0], a[1] - b[1]}
						: o == '*' ? new double[]{a[0] * b[0] - a[1] * b[1], a[0] * b[1] + a[1] * b[0]}
						: new double[]{(a[0] * b[0] + a[1] * b[1]) / d, (a[1] * b[0] - a[0] * b[1]) / d};
				break;
			}
			default: {
				BigDecimal[] a = val(x).getBigComplexValue(), b = val(y).getBigComplexValue();
				if(o == '+'){
					n.bigComplexValue = new BigDecimal[]{a[0].add(b[0]), a[1].add(b[1])};
				}else if(o == '-'){
					n.bigComplexValue = new BigDecimal[]{a[0].subtract(b[0]), a[1].subtract(b[1])};
				}else if(o == '*'){
					n.bigComplexValue = new BigDecimal[]{a[0].multiply(b[0]).subtract(a[1].multiply(b[1])), a[0].multiply(b[1]).add(a[1].multiply(b[0]))};
				}else{
					BigDecimal d = b[0].multiply(b[0]).add(b[1].multiply(b[1]));
					n.bigComplexValue = new BigDecimal[]{
						a[0].multiply(b[0]).add(a[1].multiply(b[1])).divide(d, context()),
						a[1].multiply(b[0]).subtract(a[0].multiply(b[1])).divide(d, context())};
				}
				break;
			}
		}
	}

	void negate(Node n, ProcessUnit x){
		switch(n.valueType){
			case 101: n.integerValue = -x.getIntegerValue(); break;
			case 100: n.decimalValue = -x.getDecimalValue(); break;
			case 104: n.bigIntegerValue = x.getBigIntegerValue().negate(); break;
			case 103: n.bigDecimalValue = x.getBigDecimalValue().negate(); break;
			case 140: {
				double[] c = x.getComplexValue();
				n.complexValue = new double[]{-c[0], -c[1]};
				break;
			}
			default: {
				BigDecimal[] c = x.getBigComplexValue();
				n.bigComplexValue = new BigDecimal[]{c[0].negate(), c[1].negate()};
				break;
			}
		}
	}

	int compare(int t, ProcessUnit x, ProcessUnit y){
		switch(t){
			case 101: return Long.compare(val(x).getIntegerValue(), val(y).getIntegerValue());
			case 100: {
				double a = val(x).getDecimalValue(), b = val(y).getDecimalValue();
				return a < b ? -1 : a > b ? 1 : a == b ? 0 : UNORDERED;
			}
			case 104: return val(x).getBigIntegerValue().compareTo(val(y).getBigIntegerValue());
			default: return val(x).getBigDecimalValue().compareTo(val(y).getBigDecimalValue());
		}
	}

	boolean equal(int t, ProcessUnit x, ProcessUnit y){
		switch(t){
			case 140: {
				double[] a = val(x).getComplexValue(), b = val(y).getComplexValue();
				return a[0] == b[0] && a[1] == b[1];
			}
			case 141: {
				BigDecimal[] a = val(x).getBigComplexValue(), b = val(y).getBigComplexValue();
				return a[0].compareTo(b[0]) == 0 && a[1].compareTo(b[1]) == 0;
			}
			case 102: return val(x).getStringValue().equals(val(y).getStringValue());
			case 105: return val(x).getBooleanValue() == val(y).getBooleanValue();
			case 200: return val(x).getStructValue().equalsMember(val(y).getStructValue());
			default: return compare(t, x, y) == 0;
		}
	}
}
