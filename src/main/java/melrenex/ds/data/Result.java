/*
 * Holds one item's data as seven string fields, set either through the all-arguments constructor
 * or through the no-argument constructor followed by setters, and read back through getters.
 * equals and hashCode compare and hash the same seven fields in the same order, so two instances
 * with equal fields behave as the same key in maps and sets. toString prints all seven fields.
 * Implementing Serializable lets instances travel in serialized form.
 */
package melrenex.ds.data;

import java.io.Serializable;

public class Result implements Serializable {

    private String itemId;
    private String lang;
    private String lang1;
    private String lang1_b;
    private String lang1ph;
    private String lang2;
    private String header;

    /**
     * Leaves every field null. The null-safe checks in equals and hashCode treat two such fields
     * as equal.
     */
    public Result(){

    }
    /**
     * Each argument maps onto the field of the same name, in declaration order. Nothing is checked
     * or trimmed, so nulls are stored as given.
     */
    public Result(String itemId, String lang, String lang1, String lang1_b, String lang1ph, String lang2, String header){
        this.itemId = itemId;
        this.lang = lang;
        this.lang1 = lang1;
        this.lang1_b = lang1_b;
        this.lang1ph = lang1ph;
        this.lang2 = lang2;
        this.header = header;
    }

    @Override
    public String toString() {
        // Reads through the getters rather than the fields, so a subclass that overrides a getter
        // changes what is printed.
        return "Result(itemId=" + this.getItemId() + ", lang=" + this.getLang() + ", lang1=" + this.getLang1() + ", lang1_b=" + this.getLang1_b() + ", lang1ph=" + this.getLang1ph() + ", lang2=" + this.getLang2() + ", header=" + this.getHeader() + ")";
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getLang() {
        return this.lang;
    }

    public String getLang1() {
        return this.lang1;
    }

    public String getLang1_b() {
        return this.lang1_b;
    }

    public String getLang1ph() {
        return this.lang1ph;
    }

    public String getLang2() {
        return this.lang2;
    }

    public String getHeader() {
        return this.header;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLang1(String lang1) {
        this.lang1 = lang1;
    }

    public void setLang1_b(String lang1_b) {
        this.lang1_b = lang1_b;
    }

    public void setLang1ph(String lang1ph) {
        this.lang1ph = lang1ph;
    }

    public void setLang2(String lang2) {
        this.lang2 = lang2;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Fields are compared one by one and the method stops at the first mismatch. Two nulls count
     * as equal; a null and a non-null do not.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Result)) return false;
        final Result other = (Result) o;
        // Asking the other object's canEqual keeps equality symmetric. A subclass that overrides
        // canEqual to reject plain Result instances makes the comparison false in both directions.
        if (!other.canEqual(this)) return false;
        final Object this$itemId = this.getItemId();
        final Object other$itemId = other.getItemId();
        if (this$itemId == null ? other$itemId != null : !this$itemId.equals(other$itemId)) return false;
        final Object this$lang = this.getLang();
        final Object other$lang = other.getLang();
        if (this$lang == null ? other$lang != null : !this$lang.equals(other$lang)) return false;
        final Object this$lang1 = this.getLang1();
        final Object other$lang1 = other.getLang1();
        if (this$lang1 == null ? other$lang1 != null : !this$lang1.equals(other$lang1)) return false;
        final Object this$lang1_b = this.getLang1_b();
        final Object other$lang1_b = other.getLang1_b();
        if (this$lang1_b == null ? other$lang1_b != null : !this$lang1_b.equals(other$lang1_b)) return false;
        final Object this$lang1ph = this.getLang1ph();
        final Object other$lang1ph = other.getLang1ph();
        if (this$lang1ph == null ? other$lang1ph != null : !this$lang1ph.equals(other$lang1ph)) return false;
        final Object this$lang2 = this.getLang2();
        final Object other$lang2 = other.getLang2();
        if (this$lang2 == null ? other$lang2 != null : !this$lang2.equals(other$lang2)) return false;
        final Object this$header = this.getHeader();
        final Object other$header = other.getHeader();
        if (this$header == null ? other$header != null : !this$header.equals(other$header)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Result;
    }

    public int hashCode() {
        // The hash starts at 1, and for each field it multiplies by 59 and adds the field's hash,
        // or 43 for null. With every field null, the first two steps give 1*59+43 = 102 and
        // 102*59+43 = 6061. Later steps overflow int and wrap, as Java int arithmetic does.
        // Because it uses the same fields as equals, equal objects get equal hashes.
        final int PRIME = 59;
        int result = 1;
        final Object $itemId = this.getItemId();
        result = result * PRIME + ($itemId == null ? 43 : $itemId.hashCode());
        final Object $lang = this.getLang();
        result = result * PRIME + ($lang == null ? 43 : $lang.hashCode());
        final Object $lang1 = this.getLang1();
        result = result * PRIME + ($lang1 == null ? 43 : $lang1.hashCode());
        final Object $lang1_b = this.getLang1_b();
        result = result * PRIME + ($lang1_b == null ? 43 : $lang1_b.hashCode());
        final Object $lang1ph = this.getLang1ph();
        result = result * PRIME + ($lang1ph == null ? 43 : $lang1ph.hashCode());
        final Object $lang2 = this.getLang2();
        result = result * PRIME + ($lang2 == null ? 43 : $lang2.hashCode());
        final Object $header = this.getHeader();
        result = result * PRIME + ($header == null ? 43 : $header.hashCode());
        return result;
    }
}
