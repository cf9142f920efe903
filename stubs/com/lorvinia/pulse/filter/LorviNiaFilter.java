// Stand-in for the Lorvinia filter registry (com.lorvinia.pulse.filter.LorviNiaFilter): nothing to register without GL.
package com.lorvinia.pulse.filter;

public class LorviNiaFilter {
    public static void register() {
    }
}
