/*
 * Turns the source text of one scope into kernels, variables, child while-scopes and struct
 * definitions. construct() joins the scope's lines, tokenizes them with ProcessCircuit.tokenize
 * and walks the tokens, adding a kernel for each while, break, continue, declaration or plain
 * statement in source order. For a while body, this same object is passed as the constructor
 * routine of a new WhileScope, and ProcessScope's constructor hands its scope to construct();
 * nextBaseLine and nextVisible carry the child's first line and inherited variables across that
 * call. scopeCounter, kernelCounter and the struct list are shared by every scope built through
 * one instance, and error() stops construction at the first fault.
 */
package fenrolio.process.decode;

import java.util.ArrayList;

import fenrolio.process.ProcessCircuit;
import fenrolio.process.ProcessEngine;
import fenrolio.process.ProcessProgram;
import fenrolio.process.ProcessRuntimeException;
import fenrolio.process.kernel.ProcessKernel;
import fenrolio.process.object.ProcessStruct;
import fenrolio.process.scope.ProcessScope;
import fenrolio.process.scope.WhileScope;
import fenrolio.process.unit.ProcessUnit;

/**
 * スコープ内のプログラムから、ステートメント（カーネル）、変数、子スコープ、構造体定義を構築する。<br>
 */
public class ProcessCodeScopeConstructor {

	/**
	 * TYPE_NAME and TYPE_CODE are parallel arrays, so the name at each index maps to the code at
	 * the same index; both must keep the same length and order.
	 */
	static final String[] TYPE_NAME = {"int", "float", "complex", "string", "bool", "varint", "varfloat", "varcomplex"};
	static final int[] TYPE_CODE = {101, 100, 140, 102, 105, 104, 103, 141};

	ProcessEngine engine;
	ProcessProgram program;
	ArrayList<ProcessStruct> struct = new ArrayList<ProcessStruct>();
	/**
	 * Pre-incremented when a child scope is made, so the first while scope gets number 1.
	 */
	int scopeCounter = 0;
	int kernelCounter = 0;

	/** 次に構築するスコープの先頭行と、そこから見える変数。<br> */
	int nextBaseLine = 1;
	ProcessUnit[] nextVisible = new ProcessUnit[0];

	public ProcessCodeScopeConstructor(ProcessEngine engine, ProcessProgram program){
		this.engine = engine;
		this.program = program;
	}

	/**
	 * コメントを空白に置き換える（改行は残す）。<br>
	 */
	public static String removeComment(String code){
		StringBuilder sb = new StringBuilder(code);
		int i = 0, n = code.length();
		while(i < n){
			char c = code.charAt(i);
			if(c == '"'){
				i++;
				while(i < n && code.charAt(i) != '"' && code.charAt(i) != '\n'){
					i += (code.charAt(i) == '\\') ? 2 : 1;
				}
				i++;
			}else if(code.startsWith("//", i) || code.startsWith("/*", i)){
				int end = code.startsWith("//", i) ? code.indexOf('\n', i) : code.indexOf("*/", i + 2);
				end = (end < 0) ? n : (code.charAt(end) == '\n' ? end : end + 2);
				for(int k=i; k<end; k++){
					if(sb.charAt(k) != '\n') sb.setCharAt(k, ' ');
				}
				i = end;
			}else{
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * スコープを構築する。<br>
	 */
	public void construct(ProcessScope scope){
		// The base line is copied before the loop because a nested while overwrites nextBaseLine
		// for its child.
		int base = nextBaseLine;
		// Inherited variables are added first, so declarations made in this scope come later and
		// win the newest-first lookup in ProcessKernel.getVariable().
		for(int i=0; i<nextVisible.length; i++){
			scope.addVariable(nextVisible[i]);
		}
		StringBuilder sb = new StringBuilder();
		// Lines are rejoined with "\n" so a token position can be turned back into a line offset
		// by lineOf().
		for(int i=0; i<scope.programLines.length; i++){
			sb.append(i == 0 ? "" : "\n").append(scope.programLines[i]);
		}
		String text = sb.toString();
		ArrayList<String> t = new ArrayList<String>();
		ArrayList<Integer> pos = new ArrayList<Integer>();
		ProcessCircuit.tokenize(text, t, pos);
		int i = 0;
		while(i < t.size()){
			// The address is the file name, "#" and the absolute line; with base 5 and a token on
			// the third joined line (offset 2) it is "name#7".
			String code = program.fileName + "#" + (base + lineOf(text, pos.get(i)));
			String w = t.get(i);
			int type = typeCode(w);
			if(w.equals("while")){
				// close is the ")" ending the condition and end is the "}" ending the body; the
				// condition is the text strictly between the parentheses.
				int close = match(t, i + 1, "(", code);
				int end = match(t, close + 1, "{", code);
				String condition = text.substring(pos.get(i + 1) + 1, pos.get(close));
				nextBaseLine = base + lineOf(text, pos.get(close + 1));
				// The child receives the variables known at this point, so it sees only those
				// declared before the while.
				nextVisible = scope.variableUnit;
				WhileScope child = new WhileScope(text.substring(pos.get(close + 1) + 1, pos.get(end)), ++scopeCounter, engine, program, this);
				child.setCondition(condition);
				child.setLineAddressCode(code);
				// The while becomes an empty-expression kernel whose child scope runs the loop;
				// ProcessKernel.ready() builds no circuit for it.
				newKernel("", scope, code).childScope = child;
				i = end + 1;
			}else if(w.equals("struct")){
				// A missing name gives a struct named ""; match() then requires "{" two tokens
				// after "struct".
				ProcessStruct st = new ProcessStruct(i + 1 < t.size() ? t.get(i + 1) : "");
				int end = match(t, i + 2, "{", code);
				int k = i + 3;
				while(k < end){
					String typeName = t.get(k);
					int mt = typeCode(typeName);
					// A member type must be built-in or an earlier struct, because the struct
					// being defined joins the list only after its closing brace.
					if(mt == 0 || k + 2 > end) error("構造体のメンバーが不正です。", code);
					String name = t.get(k + 1);
					k += 2;
					ArrayList<Integer> len = new ArrayList<Integer>();
					// Each "[N]" with an integer literal adds one dimension, so "int a[2][3];"
					// gives lengths {2, 3}; "[n]" fails to parse and raises an error.
					while(t.get(k).equals("[") && k + 2 < end && t.get(k + 2).equals("]")){
						try{
							len.add(Integer.parseInt(t.get(k + 1)));
						}catch(NumberFormatException e){
							error("構造体メンバーの配列長が不正です。", code);
						}
						k += 3;
					}
					if(!t.get(k).equals(";")) error("「;」が必要です。", code);
					// Scalar members keep null lengths, matching ProcessStruct's convention for
					// non-array members.
					int[] l = null;
					if(!len.isEmpty()){
						l = new int[len.size()];
						for(int m=0; m<l.length; m++) l[m] = len.get(m);
					}
					st.addMember(name, mt, l, structOf(typeName));
					k++;
				}
				struct.add(st);
				// The ";" after the closing brace is optional.
				i = (end + 1 < t.size() && t.get(end + 1).equals(";")) ? end + 2 : end + 1;
			}else if(w.equals("break") || w.equals("continue")){
				// Only a WhileScope accepts break or continue; the kernel stores 1 for break and 2
				// for continue.
				if(!(scope instanceof WhileScope)) error(w + " は while 文の中でのみ使用できます。", code);
				if(i + 1 >= t.size() || !t.get(i + 1).equals(";")) error("「;」が必要です。", code);
				newKernel("", scope, code).control = w.equals("break") ? 1 : 2;
				i += 2;
			}else if(type != 0 && i + 1 < t.size() && isName(t.get(i + 1))){
				String name = t.get(i + 1);
				int k = i + 2;
				String lengths = "";
				// The raw text of each bracket group is joined with commas, so "int a[n][2];"
				// gives the length list "n,2", evaluated later as the kernel's expression.
				while(k < t.size() && t.get(k).equals("[")){
					int close = match(t, k, "[", code);
					lengths += (lengths.length() == 0 ? "" : ",") + text.substring(pos.get(k) + 1, pos.get(close));
					k = close + 1;
				}
				// The variable joins the scope now, so every kernel created after this point,
				// including this declaration's own assignment, can see it.
				ProcessUnit unit = ProcessUnit.createUnit(type, lengths.length() != 0, structOf(w), engine);
				unit.name = name;
				scope.addVariable(unit);
				int end = statementEnd(t, k, code);
				// "int x;" gives a declaration kernel with an empty expression, "int x = 5;" only
				// the assignment kernel "x= 5", and an array with an initializer both kernels.
				if(lengths.length() != 0 || k == end){
					newKernel(lengths, scope, code).declareUnit = unit;
				}
				// Anything after the name and lengths other than "=" or ";" is rejected.
				if(k < end && t.get(k).equals("=")){
					newKernel(name + text.substring(pos.get(k), pos.get(end)), scope, code);
				}else if(k != end){
					error("宣言が不正です。", code);
				}
				i = end + 1;
			}else{
				// The statement's expression runs up to, but not including, the depth-0 ";".
				int end = statementEnd(t, i, code);
				newKernel(text.substring(pos.get(i), pos.get(end)), scope, code);
				i = end + 1;
			}
		}
	}

	/**
	 * Kernel numbers count across every scope built by this object, so they are unique; the third
	 * kernel made, if it sits in scope 2, is named SYSTEM_PROCESS_KERNEL_K3_S2. Each kernel copies
	 * the scope's variables as they are at that moment.
	 */
	ProcessKernel newKernel(String exp, ProcessScope scope, String code){
		kernelCounter++;
		ProcessKernel kernel = new ProcessKernel(exp, kernelCounter, scope.scopeNumber, engine, program);
		kernel.setKernelName("SYSTEM_PROCESS_KERNEL_K" + kernelCounter + "_S" + scope.scopeNumber);
		kernel.lineAddressCode = code;
		kernel.scope = scope;
		for(int i=0; i<scope.variableUnit.length; i++){
			kernel.addVariable(scope.variableUnit[i]);
		}
		scope.addKernel(kernel);
		return kernel;
	}

	/** 型名の型コードを返す。型名でなければ 0。<br> */
	int typeCode(String name){
		for(int i=0; i<TYPE_NAME.length; i++){
			if(TYPE_NAME[i].equals(name)) return TYPE_CODE[i];
		}
		// Built-in names are checked first, and any defined struct name gives code 200.
		return structOf(name) != null ? 200 : 0;
	}

	ProcessStruct structOf(String name){
		for(int i=0; i<struct.size(); i++){
			if(struct.get(i).name.equals(name)) return struct.get(i);
		}
		return null;
	}

	static boolean isName(String s){
		return s.length() > 0 && (Character.isLetter(s.charAt(0)) || s.charAt(0) == '_');
	}

	static int lineOf(String text, int position){
		int line = 0;
		// Counts newlines before the position, giving a 0-based line offset to add to the scope's
		// base line.
		for(int i=0; i<position; i++){
			if(text.charAt(i) == '\n') line++;
		}
		return line;
	}

	/** 開き括弧 open に対応する閉じ括弧の位置を返す。<br> */
	int match(ArrayList<String> t, int start, String open, String code){
		if(start >= t.size() || !t.get(start).equals(open)) error("「" + open + "」が必要です。", code);
		// All three bracket kinds raise and lower one shared depth, so the result is where total
		// nesting first returns to zero.
		int depth = 0;
		for(int i=start; i<t.size(); i++){
			String s = t.get(i);
			if(s.equals("(") || s.equals("[") || s.equals("{")) depth++;
			if(s.equals(")") || s.equals("]") || s.equals("}")) depth--;
			if(depth == 0) return i;
		}
		error("括弧が閉じていません。", code);
		// error() always throws, so this return is never reached.
		return -1;
	}

	/** 深さ 0 の「;」の位置を返す。<br> */
	int statementEnd(ArrayList<String> t, int start, String code){
		int depth = 0;
		for(int i=start; i<t.size(); i++){
			String s = t.get(i);
			if(s.equals("(") || s.equals("[") || s.equals("{")) depth++;
			if(s.equals(")") || s.equals("]") || s.equals("}")) depth--;
			// A closer with no matching opener ends the search, so a statement never extends past
			// its enclosing "}"; the ";" error follows.
			if(depth < 0) break;
			if(depth == 0 && s.equals(";")) return i;
		}
		error("「;」が必要です。", code);
		return -1;
	}

	/**
	 * A throwaway kernel carries the line address so the report shows the position; the exception
	 * then stops construction.
	 */
	void error(String message, String code){
		ProcessKernel kernel = new ProcessKernel("", 0, 0, engine, program);
		kernel.lineAddressCode = code;
		kernel.error(message);
		throw new ProcessRuntimeException(message);
	}
}
