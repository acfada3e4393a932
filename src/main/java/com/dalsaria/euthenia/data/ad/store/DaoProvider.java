/*
 * Gives the rest of the program one shared way to reach each data-access object, each returned
 * through its store interface. The single instance lives in the Holder class, which the JVM
 * initialises only when getInstance first reads Holder.INSTANCE. Class initialisation runs once
 * even with concurrent callers. The constructor wraps a factory for every DAO in a Lazy, and each
 * getter returns whatever that Lazy's get yields. Code outside this package cannot construct the
 * provider, because its constructor is package-private.
 */
package com.dalsaria.euthenia.data.ad.store;

import com.dalsaria.euthenia.db.dao.AdContentStore;
import com.dalsaria.euthenia.db.dao.AdPlacementStore;
import com.dalsaria.euthenia.db.dao.AdvertisementStore;
import com.dalsaria.euthenia.core.data.db.dao.TransmitDao;
import com.dalsaria.euthenia.core.data.db.dao.MonitorDao;
import com.dalsaria.euthenia.core.data.local.dao.AdDetailStore;
import com.dalsaria.euthenia.core.data.local.dao.ImpressionStore;
import com.dalsaria.euthenia.core.data.local.dao.AdInfoStore;
import com.dalsaria.euthenia.data.local.db.dao.FreqControlStore;
import com.dalsaria.euthenia.util.function.Factory;
import com.dalsaria.euthenia.util.function.Lazy;

public final class DaoProvider {


    private Lazy<AdContentStore> adContentStore;
    private Lazy<AdPlacementStore> adPlacementStore;
    private Lazy<AdvertisementStore> advertisementStore;

    private Lazy<TransmitDao> transmitDao;
    private Lazy<MonitorDao> monitorDao;
    private Lazy<AdDetailStore> adDetailStore;
    private Lazy<ImpressionStore> impressionStore;
    private Lazy<AdInfoStore> adInfoStore;
    private Lazy<FreqControlStore> freqControlStore;

    DaoProvider() {
        // The DAO constructors are protected, and this class can still call them because it shares
        // their package. Code in other packages that does not subclass these DAOs cannot call
        // them.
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

        transmitDao = new Lazy<>(true, new Factory<TransmitDao>() {
            @Override
            public TransmitDao create() {
                return new TransmitDaoImpl();
            }
        });

        monitorDao = new Lazy<>(true, new Factory<MonitorDao>() {
            @Override
            public MonitorDao create() {
                return new MonitorDaoImpl();
            }
        });

        adDetailStore = new Lazy<>(true, new Factory<AdDetailStore>() {
            @Override
            public AdDetailStore create() {
                return new AdDetailDao();
            }
        });

        impressionStore = new Lazy<>(true, new Factory<ImpressionStore>() {
            @Override
            public ImpressionStore create() {
                return new ImpressionDao();
            }
        });

        adInfoStore = new Lazy<>(true, new Factory<AdInfoStore>() {
            @Override
            public AdInfoStore create() {
                return new AdInfoDao();
            }
        });

        freqControlStore = new Lazy<>(true, new Factory<FreqControlStore>() {
            @Override
            public FreqControlStore create() {
                return new FreqControlDao();
            }
        });
    }

    public static DaoProvider getInstance() {
        // The first call loads Holder and builds the provider. Every later call returns that same
        // object.
        return DaoProvider.Holder.INSTANCE;
    }

    public AdContentStore getAdContentDao() {
        return adContentStore.get();
    }

    public AdPlacementStore getAdPlacementDao() {
        return adPlacementStore.get();
    }

    public AdvertisementStore getAdvertisementDao() {
        return advertisementStore.get();
    }

    /**
     * The getter's name differs from its field, but it returns the TransmitDao held in
     * transmitDao.
     */
    public TransmitDao getTransmitRequestDao() {
        return transmitDao.get();
    }

    public MonitorDao getMonitorDao() {
        return monitorDao.get();
    }

    public AdDetailStore getAdDetailDao() {
        return adDetailStore.get();
    }

    public ImpressionStore getImpressionDao() {
        return impressionStore.get();
    }

    public AdInfoStore getAdInfoDao() {
        return adInfoStore.get();
    }

    public FreqControlStore getFreqControlDao() {
        return freqControlStore.get();
    }


    static class Holder {
        static DaoProvider INSTANCE = new DaoProvider();

        private Holder() {
        }
    }
}
