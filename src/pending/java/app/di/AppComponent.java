package app.di;

import j.a0_2;

/**
 * Componente raiz que guarda o módulo recebido e os providers criados por índice.
 */
public final class AppComponent implements AppInjector, w5.a_2, s6.c_2, s6.g_2, u6.a_2 {

    public final f2.a_2 moduleHolder;
    public final AppComponent self = this;

    public final v6.c_2 provider0;
    public final v6.c_2 provider1;
    public final v6.c_2 provider2;
    public final v6.c_2 provider3;
    public final v6.c_2 provider4;
    public final v6.c_2 provider5;
    public final v6.c_2 provider6;
    public final v6.c_2 provider7;
    public final v6.c_2 provider8;
    public final v6.c_2 provider9;
    public final v6.c_2 provider10;
    public final v6.c_2 provider11;
    public final v6.c_2 provider12;
    public final v6.c_2 provider13;
    public final v6.c_2 provider14;
    public final v6.c_2 provider15;
    public final v6.c_2 provider16;
    public final v6.c_2 provider17;
    public final v6.c_2 provider18;
    public final v6.c_2 provider19;
    public final v6.c_2 provider20;
    public final v6.c_2 provider21;
    public final v6.c_2 provider22;

    public AppComponent(f2.a_2 moduleHolder) {
        // Set before the providers, because each provider receives this while the fields after it
        // are still unset.
        this.moduleHolder = moduleHolder;

        // Indices 0 to 22 are each used exactly once but do not follow field order: provider2 gets
        // 3 and provider14 gets 2. Go by the index, not the field name. Nothing here may read a
        // provider field not yet assigned.
        this.provider0 = a0_2.k(this, 0);
        this.provider1 = a0_2.k(this, 1);
        this.provider2 = a0_2.k(this, 3);
        this.provider3 = a0_2.k(this, 4);
        this.provider4 = a0_2.k(this, 5);
        this.provider5 = a0_2.k(this, 6);
        this.provider6 = a0_2.k(this, 7);
        this.provider7 = a0_2.k(this, 11);
        this.provider8 = a0_2.k(this, 10);
        this.provider9 = a0_2.k(this, 12);
        this.provider10 = a0_2.k(this, 9);
        this.provider11 = a0_2.k(this, 8);
        this.provider12 = a0_2.k(this, 13);
        this.provider13 = a0_2.k(this, 14);
        this.provider14 = a0_2.k(this, 2);
        this.provider15 = a0_2.k(this, 15);
        this.provider16 = a0_2.k(this, 16);
        this.provider17 = a0_2.k(this, 18);
        this.provider18 = a0_2.k(this, 17);
        this.provider19 = a0_2.k(this, 20);
        this.provider20 = a0_2.k(this, 19);
        this.provider21 = a0_2.k(this, 21);
        this.provider22 = a0_2.k(this, 22);
    }
}
