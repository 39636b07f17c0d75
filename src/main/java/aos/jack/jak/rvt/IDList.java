/*
 * Collects long IDs in a growable array, kept ascending when sorted is set, and renders them as
 * colon-separated hex; only the first size slots hold IDs.
 */
package aos.jack.jak.rvt;

public class IDList{public long[]ids;public int size;public boolean sorted;
public IDList(boolean sorted){this(sorted,10);}public IDList(){this(true,10);}
public IDList(int initSize){this(true,initSize);}public IDList(boolean sorted,
int initSize){this.sorted=sorted;ids=new long[(initSize)];size=0;}public static 
String toIdStr(long[]ids){if(ids==null||ids.length==0){return "";}
StringBuffer sb=new StringBuffer(ids.length * 4);sb.append(Long.toHexString(ids[
0]));for(int i=1;i<ids.length;i++){sb.append(':');sb.append(Long.toHexString(ids[
i]));}return sb.toString();}public void add(long newid){if(size>=ids.length){
// Sorted insertion puts newid before the first larger entry, so equal IDs land after existing
// ones; adding 6 to 2,5,9 shifts 9 right and stores 6 at index 2.
growAndAdd(newid);return;}if(!sorted){ids[size++]=newid;return;}for(int i=0;i<
size;i++){if(newid<ids[i]){for(int j=size - 1;j>=i;j--){ids[j+1]=ids[j];}ids[i]=
newid;size++;return;}}ids[size++]=newid;}public String toString(){if(size==0){return "";
}StringBuffer sb=new StringBuffer(size * 4);sb.append(Long.toHexString(ids[0]));
for(int i=1;i<size;i++){sb.append(':');sb.append(Long.toHexString(ids[i]));}
return sb.toString();}/* copies into a larger array, inserting newid at its sorted place */
/**
 * Capacity grows to twice plus one, so a zero-length array still gains a slot; 10 becomes 21.
 */
private void growAndAdd(long newid){long[]oldids=ids;ids=new 
long[(oldids.length * 2+1)];int n=0;int m=0;boolean added=false;while(n<size){if(sorted&&!added&&newid<
oldids[n]){ids[m++]=newid;added=true;}ids[m]=oldids[n];n++;m++;}if(!added){ids[size]=
newid;}size++;}}
