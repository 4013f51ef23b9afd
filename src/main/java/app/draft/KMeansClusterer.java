/*
 * run seeds one centroid per cluster and then repeats a pass of clear, assign and recompute. It
 * snapshots the centroids before and after each pass and stops only when their total absolute
 * change is exactly zero. Each Cluster holds only the items assigned in the current pass, so the
 * tiers written by the last pass are the result.
 */
package app.draft;

import ralvelio.model.ItemInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One-dimensional k-means over ItemInfo.projectedPoints; each point's tier is overwritten with its
 * 1-based cluster number.
 */
public class KMeansClusterer {

	private int clusterCount;
	private List points;
	/**
	 * Filled by run in index order, so position j matches tier j + 1.
	 */
	private List clusters;

	public KMeansClusterer(int clusters, List points) {
		this.clusterCount = clusters;
		this.points = points;
		this.clusters = new ArrayList(clusters);
	}

	private void assignPoints() {
		int index = 0;
		for (Iterator i = points.iterator(); i.hasNext();) {
			ItemInfo p = (ItemInfo) i.next();
			double min = Double.MAX_VALUE;
			// Strict less-than sends ties to the lower index. A point at 10 between centroids 8
			// and 12 joins cluster 0 and gets tier 1.
			for (int j = 0; j < clusterCount; j++) {
				Cluster cluster = (Cluster) clusters.get(j);
				double distance = Math.abs(p.projectedPoints - cluster.getCentroid());
				if (distance < min) {
					min = distance;
					index = j;
				}
			}
            p.tier = index + 1;
			((Cluster) clusters.get(index)).addPoint(p);
		}
	}

	private void updateCentroids() {
		double sum;
		int size;
		for (Iterator i = clusters.iterator(); i.hasNext();) {
			Cluster cluster = (Cluster) i.next();
			List clusterPoints = cluster.getPoints();
			size = clusterPoints.size();
			sum = 0;
			for (Iterator j = clusterPoints.iterator(); j.hasNext();) {
				ItemInfo p = (ItemInfo) j.next();
				sum += p.projectedPoints;
			}
			// An empty cluster keeps its previous centroid instead of dividing zero by zero.
			if (size > 0) {
				cluster.setCentroid(sum / size);
			}
		}
	}

	private void clearClusters() {
		for (Iterator i = clusters.iterator(); i.hasNext();) {
			((Cluster) i.next()).clearPoints();
		}
	}

	private List collectCentroids() {
		List centroids = new ArrayList(clusterCount);
		for (Iterator i = clusters.iterator(); i.hasNext();) {
			centroids.add(((Cluster) i.next()).getCentroid());
		}
		return centroids;
	}

	private void finalizeClusters() {
		for (int i = 0; i < clusterCount; i++) {
			((Cluster) clusters.get(i)).onFinished();
		}
	}

	public void run() {
        // Seed the first three centroids from fixed positions, the rest spread evenly over the points
        Cluster first = new Cluster(0);
        // Seeding reads items 0, 2 and 6, so run needs at least seven points.
        first.setCentroid(((ItemInfo) points.get(0)).projectedPoints);
        clusters.add(first);

        Cluster second = new Cluster(1);
        second.setCentroid(((ItemInfo) points.get(2)).projectedPoints);
        clusters.add(second);

        Cluster third = new Cluster(2);
        third.setCentroid(((ItemInfo) points.get(6)).projectedPoints);
        clusters.add(third);

        for (int i = 3; i < clusterCount; i++) {
            Cluster cluster = new Cluster(i);
            // Evenly spaced seeds: with 20 points and 5 clusters the step is 20 / 5 = 4, so
            // cluster 3 starts at item 12 and cluster 4 at item 16.
            cluster.setCentroid(((ItemInfo) points.get((points.size() / (clusterCount)) * i)).projectedPoints);
            clusters.add(cluster);
        }

        boolean finished = false;
		while (!finished) {
			// Points are cleared before each pass so assignments are rebuilt from scratch. The
			// snapshot is taken before updateCentroids moves the centroids.
			clearClusters();
			List lastCentroids = collectCentroids();
			assignPoints();
			updateCentroids();
			List currentCentroids = collectCentroids();
			double sum = 0;
			for (int i = 0; i < lastCentroids.size(); i++) {
				sum += Math.abs((Double) lastCentroids.get(i)
						- (Double) currentCentroids.get(i));
			}
			// The change must be exactly zero, so any movement, however small, triggers another
			// pass.
			if (sum == 0) {
				finished = true;
				finalizeClusters();
			}
		}
	}

	class Cluster {
		public int index = 0;
		public double centroid = 0;
		public List points = null;

		public Cluster(int index) {
			this.index = index;
			points = new ArrayList();
		}

		public void addPoint(ItemInfo point) {
			points.add(point);
		}

		public void clearPoints() {
			points.clear();
		}

		public double getCentroid() {
			return centroid;
		}

		public List getPoints() {
			return points;
		}

		public void onFinished() {

		}

		public void setCentroid(double mean) {
			this.centroid = mean;
		}
	}
}
