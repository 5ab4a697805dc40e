package fenrolio.process.unit;

import fenrolio.process.ProcessEngine;
import fenrolio.process.object.ProcessStruct;

/**
 * プロセス・オブジェクトの配列要素を保持する。<br>
 * 実際に配列要素の実体データは、StructUnit に保持されている。<br>
 * StructUnit は変換クラス ProcessStruct.java によって変換され、変換された変数要素を持っている。
 * 参照となる配列要素名と index（添え字）とのマッピングを担当する。
 *
 */

public class StructArrayUnit extends ProcessUnit{

	/**
	 * 構造体定義と、実体データとなる StructUnit オブジェクトの配列を保持する。
	 */
	private ProcessStruct	struct;
	private	ProcessUnit[] 	array;

    /** <p>インデクス指定変数（左辺項）の参照を可能にする。</p> */
	/** <p>Makes indexed variable (left-side-term) referable.</p> */
	private ProcessUnit		indexedStructUnit;
	
	final boolean 			READY_ELEMENT = true;
	boolean 				dummy = false;
	
	/**
	 * <p>コンストラクタ. 動的整列配列を初期化する。 初期数を一つとして、以降、処理系にで個数を水増しできるようにする。</p>
	 * <p>Constructor. Initializes an dynamic align array.
	 * Initial number is one, because the processor counts up later.</p>
	 * 
	 * @param struct　配列オブジェクトの要素となるオブジェクト（ ProcesStruct ）を配置する。
	 * @param processEngine
	 */
	public  StructArrayUnit(ProcessStruct struct, ProcessEngine processEngine){
		super();
		this.processEngine= processEngine;
		/** コンストラクタで渡されるストラクトに基づいて、各自で変数要素をメモリーに展開させる。 */
		/** In the constructor, the created object (ProcessStraut member Object) is expanded in the object on memory.*/
		this.struct 	= struct;
		valueType = 200;
		nodeType  = 200;
		arrayType = true;
		
		// Starts with one element, so indexedStructUnit has a target immediately.
		this.formatArray(1);
		this.indexedStructUnit = this.array[0];
	}
	
	/**
	 * 配列長を指定して構造体配列を生成する。
	 * 
	 * @param length
	 * @param struct
	 * @param processEngine
	 */
	public  StructArrayUnit(int [] length, ProcessStruct struct, ProcessEngine processEngine){
		super();
		this.processEngine= processEngine;
		/** コンストラクタで渡されるストラクトに基づいて、各自で変数要素をメモリーに展開させる。 */
		/** In the constructor, the created object (ProcessStraut member Object) is expanded in the object on memory.*/
		this.struct 		= struct;
		valueType = 200;
		nodeType  = 200;
		arrayType = true;
		
		// The other constructors leave indexedStructUnit null until an indexed access sets it.
		this.setLength(length);
	}
	
	/**
	 * 型の定義を行うためのダミーコンストラクタ。 dummy が true の場合、要素のメンバー展開は行わない。
	 * 
	 * @param length
	 * @param struct
	 * @param processEngine
	 * @param dummy
	 */
	public  StructArrayUnit(int [] length, ProcessStruct struct, ProcessEngine processEngine, boolean dummy){
		super();
		// Set before setLength so that formatting skips member expansion in dummy units.
		this.dummy = dummy;
		
		this.processEngine= processEngine;
		/** コンストラクタで渡されるストラクトに基づいて、各自で変数要素をメモリーに展開させる。 */
		/** In the constructor, the created object (ProcessStraut member Object) is expanded in the object on memory.*/
		this.struct 		= struct;
		valueType = 200;
		nodeType  = 200;
		arrayType = true;
		
		this.setLength(length);
	}
	
	/**
	 * 構造体定義を持たないプロセス配列を生成するコンストラクタ。
	 * 
	 * @param length
	 * @param processEngine
	 */
	public  StructArrayUnit(int [] length, ProcessEngine processEngine){
		super();
		this.processEngine= processEngine;
		this.struct = null;
		valueType = 200;
		nodeType  = 200;
		arrayType = true;
		
		this.setLength(length);
	}

	/**
	 * 配列バッファがnull参照として初期化されているかどうかを調べる。
	 *
	 * nullの場合は、true、保持している場合は、falseを返す。
	 *
	 * @return
	 */
	@Override
	public boolean isArrayNull(){
        return array == null;
    }
	
	/**
	 * @param struct
	 */
	@Override
	public void setStruct(ProcessStruct struct) {
		this.struct = struct;
	}
	

	/**
	 * @return 容量数
	 */
	@Override
	public int getCapacity(){
		return capacity;
	}
	

	/**
	 * @return 配列要素数
	 */
	@Override
	public int [] getLength(){
		return length;
	}
	
	/**
	 * 配列を作成して、指定個数の新しい StructUnit で初期化する。
	 *
	 * array 		配列実体
	 * capacity 	配列要素数
	 *
	 *
	 * @param size
	 */
	@Override
	public void formatArray(int size){
        // Every slot gets a fresh StructUnit, even when the buffer is reused, so old elements are
        // discarded.
        if (array == null || size != array.length) {
			capacity = size;
			array = new StructUnit[capacity];
        }

        for (int i = 0; i < size; i ++) {
        	array[i] = new StructUnit(this.struct,this.processEngine);
        }
        
        // Members are expanded only for non-dummy units that have a struct definition.
        if (this.dummy==false && this.struct != null) {
        	this.readyElement();
        }
	}


	/**
	 * 配列を指定した要素数（構造変更）に再構成して初期化する。
	 * 既存の値と領域との互換性は特に保証しない。
	 * 領域の拡大の際、拡大する領域は新しい StructUnit で埋める。
	 *
	 * @param newLength
	 */
	@Override
    public void alloc(int[] newLength){

		int [] 		_newLength;
		_newLength =new int[newLength.length];
        for (int i =0; i < newLength.length; i ++) {
        	_newLength[i] = newLength[i];
        }

		int 			_capacity	= capacity;
        int [] 			_length		= length;
        ProcessUnit[] 	_array		= array;
        ProcessUnit[] 	_newArray;

        int 		_n				= _length.length;
        // 容量計算
        int [] 		m				= _newLength;
        int 		size			= 1;
        for (int i = 0; i < _n; i++) {
            size = size * m[i];
        }
        // Every new slot starts as a fresh StructUnit; kept elements overwrite theirs below, and
        // the rest stay new.
        _newArray					= new ProcessUnit[size];
        
        for (int i=0;i<_newArray.length;i++) {
        	_newArray[i] = new StructUnit(this.struct,this.processEngine);
        }
        
        int[] 		j				= new int[_n];
        int[] 		b				= new int[_n];
        int 		_ofst			= 1;
        // Old row-major strides; old 2x3 gives b = {3,1}.
        for (int i=_n-1; 0<=i; i--) {
            b[i]					= _ofst;
            _ofst					= _ofst * _length[i];
        }
        for (int i=0; i<_capacity; i++){
            _ofst					= i;
            //多次元インデックスを求める
            for (int k=0; k<_n; k++){
                // Flat index to per-dimension indices; i = 4 gives j = {1,1}.
                j[k]				= _ofst/b[k];
                _ofst				= _ofst % b[k];
            }
            //範囲確認
            boolean onrange			= true;
            for (int k=0; k<_n; k++){
                if ((m[k]-1) < j[k]) onrange = false;
            }
            //コピー
            if (onrange==true) {
                _ofst				= 0;
                int 	bi			= 1;
                // Offset in the new layout; j = {1,1} in new 3x2 gives 3.
                for (int k=_n-1; 0<=k; k--){
                    _ofst			= _ofst + bi*j[k];
                    bi				= bi*m[k];
                }
                // The kept StructUnit object is moved by reference, not copied.
                _newArray[_ofst]	= _array[i];
            }
        }

        //スライド
        capacity	= size;
        length		= _newLength;
        array		= _newArray;
        
        // Members are expanded only for non-dummy units that have a struct definition.
        if (this.dummy==false && this.struct != null) {
        	this.readyElement();
        }
	}

    /**
     * プロセス変数の再定義処理を行う。
     * 
     */
    public void readyElement(){
        // 容量分の配列要素をスキャンして、各構造要素のメンバーを展開する。
        for (int i=0;i<this.capacity;i++){
        	((StructUnit)this.array[i]).readyMember();
        }
        
    }
	
	/**
	 * 配列要素を解放する。
	 */
	@Override
	public void indexedFree(){
		array[index].free();
	}
	/**
	 * 配列要素だけを対象に alloc する
	 *
	 * @param newLength
	 */
	@Override
    public void indexedAlloc(int[] newLength){
		// Reallocates only the element at index, not the outer array.
		array[index].alloc(newLength);
	}

	/**
	 * オブジェクトを解放するためのメソッド。
	 *
	 */
	@Override
	public void free(){
		// Every element is freed first, and only then are resources disposed.
		for (int i=0;i<array.length;i++) {
			array[i].free();
		}
		for (int i=0;i<array.length;i++) {
			array[i].disposeResource();
		}
		
		array = new StructUnit[0];
		
		capacity = 0;
		// Assumes length has at least dimension entries; it is then replaced with null.
		for (int i=0;i<dimension; i++) {
			length[i] = 0;
		}
		capacity	= 0;
		length		= null;
		array		= null;
	}
	

	/**
	 * 構造体オブジェクトを取得する。
	 * @return
	 */
	@Override
	public ProcessStruct getStruct() {
		return this.struct;
	}
	
	/**
	 * 配列オブジェクトを取得する。
	 * @return
	 */
    public ProcessUnit[] getArray() {
    	return this.array;
    }
    

	/**
	 * プロセス実行されたデータの反映を行う。
	 */
	@Override
	public void setIndexedValue(){
		// Only the indexed reference changes; no value is copied.
		this.indexedStructUnit = this.array[this.index];
	}

	/**
	 * プロセス実行されたデータの反映を行う。
	 * @param structunit
	 */
	@Override
	public void setStructValue(ProcessUnit structunit){
		this.indexedStructUnit = this.array[this.index];
		// Delegates the value to the indexed element, which keeps its own identity in the array.
		this.array[this.index].setStructValue(structunit);
	}
	
	/**
	 * 構造体オブジェクトを取得する。
	 * @return StructUnit
	 */
	@Override
	public ProcessUnit getStructValue() {
		this.indexedStructUnit = this.array[index];
		return this.array[index];
	}

	/**
	 * 参照インデックスの要素のメンバー変数を取得する。
	 * インデックスが配列長を超える場合は null を返す。
	 */
	@Override
	public ProcessUnit[] getMemberVariable(){
		// Only the upper bound is checked; a negative index still throws.
		if (index < this.array.length) {
			this.indexedStructUnit = this.array[index];
			return this.array[index].getMemberVariable();
		}
		else
		{
			return null;
		}
	}

	/**
	 * プロセス・オブジェクトに対して値がセットされたことを返す。<br>
	 * @return boolean
	 */
	@Override
	public boolean isMemberInitialized() {
		this.indexedStructUnit = this.array[index];
		return this.array[index].isMemberInitialized();
	}

	/**
	 * 参照インデックスのプロセス・オブジェクトを初期化する。<br>
	 */
	@Override
	public void initialize() {
		this.indexedStructUnit = this.array[index];
		this.array[index].initialize();
	}

	/**
	 * プロセス変数を初期化されている状態かどうかを確認する。<br>
	 * @return
	 */
	@Override
	public boolean isDefaulted(){
		this.indexedStructUnit = this.array[index];
		return this.array[index].isDefaulted();
	}

	/**
	 * プロセス変数を初期化された状態にする。
	 */
	@Override
	public void setDefaulted(boolean b){
		this.indexedStructUnit = this.array[index];
		this.array[index].setDefaulted(b);
	}

	/**
	 * プロセス変数をすべて初期化された状態にする。
	 */
	public void setAllElementDefaulted(boolean b){
		for (int i=0;i<this.array.length;i++){
			this.array[i].setDefaulted(b);
		}
		// Clears the indexed reference because this call covers every element.
		this.indexedStructUnit = null;
	}
	
	/**
	 * 
	 * 参照インデックスの要素のメンバーが、指定したオブジェクトと等しいかを調べる。<br>
	 * 
	 * @param	processUnit 右辺値として比較するオブジェクト参照
	 * @return	一致していれば、true、不一致なら、false
	 */
	@Override
	public boolean equalsMember(ProcessUnit processUnit){
		
		// Each indexed accessor also records the element it touched in indexedStructUnit.
		this.indexedStructUnit = this.array[index];
		return this.indexedStructUnit.equalsMember(processUnit);
	}

}
