package com.dalsaria.euthenia.data.ad.store;

import com.dalsaria.euthenia.db.dao.AdContentStore;
import com.dalsaria.euthenia.db.dao.AdPlacementStore;
import com.dalsaria.euthenia.db.dao.AdvertisementStore;
import com.dalsaria.euthenia.data.local.db.dao.Dao4;
import com.dalsaria.euthenia.data.local.db.dao.Dao5;
import com.dalsaria.euthenia.data.local.db.dao.Dao6;
import com.dalsaria.euthenia.data.local.db.dao.Dao7;
import com.dalsaria.euthenia.data.local.db.dao.Dao8;
import com.dalsaria.euthenia.data.local.db.dao.Dao9;
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.Lazy;

/**
 * Process-wide holder of the data stores. Each store is built lazily on first request and then
 * reused for later calls.
 */
public final class DaoProvider {


    private Lazy<AdContentStore> adContentStore;
    private Lazy<AdPlacementStore> adPlacementStore;
    private Lazy<AdvertisementStore> advertisementStore;

    private Lazy<Dao4> dao4;
    private Lazy<Dao5> dao5;
    private Lazy<Dao6> dao6;
    private Lazy<Dao7> dao7;
    private Lazy<Dao8> dao8;
    private Lazy<Dao9> dao9;

    DaoProvider() {
        // The first argument to Lazy is true for every store; each factory creates a new DAO and
        // runs only when get is first called.
        adContentStore = new Lazy<>(true, new Factory<AdContentStore>() {
            @Override
            public AdContentStore create() {
                return new AdContentDao();
            }
        });

        adPlacementStore = new Lazy<>(true, new Factory<AdPlacementStore>() {
            @Override
            public AdPlacementStore create() {
                return new AdPlacementDao();
            }
        });


        advertisementStore = new Lazy<>(true, new Factory<AdvertisementStore>() {
            @Override
            public AdvertisementStore create() {
                return new AdvertisementDao();
            }
        });

        dao4 = new Lazy<>(true, new Factory<Dao4>() {
            @Override
            public Dao4 create() {
                return new Dao4Impl();
            }
        });

        dao5 = new Lazy<>(true, new Factory<Dao5>() {
            @Override
            public Dao5 create() {
                return new Dao5Impl();
            }
        });

        dao6 = new Lazy<>(true, new Factory<Dao6>() {
            @Override
            public Dao6 create() {
                return new Dao6Impl();
            }
        });

        dao7 = new Lazy<>(true, new Factory<Dao7>() {
            @Override
            public Dao7 create() {
                return new Dao7Impl();
            }
        });

        dao8 = new Lazy<>(true, new Factory<Dao8>() {
            @Override
            public Dao8 create() {
                return new Dao8Impl();
            }
        });

        dao9 = new Lazy<>(true, new Factory<Dao9>() {
            @Override
            public Dao9 create() {
                return new Dao9Impl();
            }
        });
    }

    /**
     * Holder initializes INSTANCE when it is first accessed, so the provider is created on the
     * first getInstance call, and JVM class initialization guarantees one instance even across
     * threads.
     */
    public static DaoProvider getInstance() {
        return DaoProvider.Holder.INSTANCE;
    }

    /**
     * Every getter returns the same instance that its Lazy holds, so callers share one DAO per
     * table.
     */
    public AdContentStore getAdContentDao() {
        return adContentStore.get();
    }

    public AdPlacementStore getAdPlacementDao() {
        return adPlacementStore.get();
    }

    public AdvertisementStore getAdvertisementDao() {
        return advertisementStore.get();
    }

    public Dao4 getTransmitRequestDao() {
        return dao4.get();
    }

    public Dao5 getMonitorDao() {
        return dao5.get();
    }

    public Dao6 getAdDetailDao() {
        return dao6.get();
    }

    public Dao7 getImpressionDao() {
        return dao7.get();
    }

    public Dao8 getAdInfoDao() {
        return dao8.get();
    }

    public Dao9 getDao9() {
        return dao9.get();
    }


    static class Holder {
        static DaoProvider INSTANCE = new DaoProvider();

        private Holder() {
        }
    }
}
