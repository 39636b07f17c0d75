/*
 * Enumeration info for condition kinds, pairing the tag names :CanBe, :MustBe and :MustNotBe with
 * codes 0, 1 and 2 in matching order.
 */
package aos.util;

import aos.apib.EnumInfo;

public final class Type extends EnumInfo {
    private static String tagNames[] = {
	":CanBe", ":MustBe", ":MustNotBe"
    };
    private static int codes[] = {
	0, 1, 2
    };
    private static String nameTable[] = {
	null, null, null
    };
    private static String iconTable[] = {
	null, null, null
    };
    /**
     * Shared instance describing these three codes.
     */
    public static final Type info = new Type();

    public static final int CanBe = 0;
    public static final int MustBe = 1;
    public static final int MustNotBe = 2;

    public Type() {
	super("Type", tagNames, codes);
	names = nameTable;
	icons = iconTable;
    }
}
