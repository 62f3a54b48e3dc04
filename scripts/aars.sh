#!/usr/bin/env bash
# Called by the build (pom.xml) with: BUILD_DIR CLASSES TEST_CLASSES GEN_DIR FRAMEWORK_RES
# Unpacks each AAR that Maven copied, puts its classes.jar into the main (test AARs: the test)
# output folder, and makes R for the app and for every AAR with resources in one aapt run.
set -e
b=$1; classes=$2; test_classes=$3; gen=$4; framework=$5
res=(); pkgs=()
for f in "$b"/aar-files/*/*.aar; do
  d="$b/aars/$(basename "$f" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  case $f in */test/*) out=$test_classes ;; *) out=$classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || true; fi
  case $f in */test/*) continue ;; esac
  [ -d "$d/res" ] || continue
  # AAPT1 reads ids only as <item type="id">.
  sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' "$d"/res/values*/*.xml 2>/dev/null || true
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -A src/main/assets -I "$framework" -J "$gen" -F "$b/resources.ap_"
